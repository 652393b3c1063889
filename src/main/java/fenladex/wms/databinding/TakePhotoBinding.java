/*
 * Binding for the activity_checking_take_photo layout, exposing its toolbar, photo view, retake
 * button and confirm image. bindView wraps an existing tree, while the inflate methods create one.
 * Each plain factory supplies DataBindingUtil's default component and forwards to a deprecated
 * overload, which calls bind or inflateInternal with the layout id and casts the result. Fields
 * are set once through the constructor and stay fixed.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;
import fenladex.wms.base.BaseToolBar;
import fenladex.wms.widget.photoView.PhotoView;

public abstract class TakePhotoBinding extends ViewDataBinding {
  @NonNull
  public final ImageView confirmToNext;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final Button reTakePhoto;

  @NonNull
  public final BaseToolBar toolbar;

  /**
   * Subclasses pass the views positionally in the order confirmToNext, photoView, reTakePhoto,
   * toolbar. Passing them out of order would put the wrong view into a field.
   */
  public TakePhotoBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView confirmToNext, PhotoView photoView, Button reTakePhoto, BaseToolBar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.confirmToNext = confirmToNext;
    this.photoView = photoView;
    this.reTakePhoto = reTakePhoto;
    this.toolbar = toolbar;
  }

  /**
   * Binds an already-inflated tree of this layout, so no new views are created.
   */
  public static TakePhotoBinding bindView(@NonNull View view) {
    return bindWithComponent(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static TakePhotoBinding bindWithComponent(@NonNull View view, @Nullable Object component) {
    return (TakePhotoBinding)bind(component, view, R.layout.activity_checking_take_photo);
  }

  @NonNull
  public static TakePhotoBinding inflateView(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the result is neither attached nor given parent-resolved
    // layout params.
    return inflateWithComponent(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static TakePhotoBinding inflateWithRoot(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateWithRootAndComponent(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static TakePhotoBinding inflateWithRootAndComponent(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (TakePhotoBinding)inflateInternal(inflater, R.layout.activity_checking_take_photo, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static TakePhotoBinding inflateWithComponent(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root and false mean the caller must add getRoot() to a hierarchy itself.
    return (TakePhotoBinding)inflateInternal(inflater, R.layout.activity_checking_take_photo, null, false, component);
  }
}
