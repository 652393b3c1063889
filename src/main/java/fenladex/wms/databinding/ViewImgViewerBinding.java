/*
 * Exposes the image label and the zoomable PhotoView of the view_img_viewer layout as public
 * fields. The inflate factories create the layout together with its binding, while bindView
 * attaches a binding to a root that already exists. Overloads without a component fill in
 * DataBindingUtil's default component and delegate. The component overloads pass
 * R.layout.view_img_viewer to ViewDataBinding and cast its result to this type.
 */
package fenladex.wms.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import fenladex.wms.R;
import fenladex.wms.widget.photoView.PhotoView;

public abstract class ViewImgViewerBinding extends ViewDataBinding {
  @NonNull
  public final ImageView mainLabel;

  @NonNull
  public final PhotoView photoView;

  /**
   * Keeps the two views found by the subclass; ViewImgViewerBindingImpl always passes 0 for
   * _localFieldCount.
   */
  public ViewImgViewerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView mainLabel, PhotoView photoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mainLabel = mainLabel;
    this.photoView = photoView;
  }

  @NonNull
  public static ViewImgViewerBinding inflateView(@NonNull LayoutInflater inflater) {
    return inflateView(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * With attachToRoot true, the inflated view is added to root; otherwise root only serves as the
   * parent it is inflated against.
   */
  @NonNull
  public static ViewImgViewerBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflateViewAttached(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ViewImgViewerBinding inflateViewAttached(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return (ViewImgViewerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_img_viewer, root, attachToRoot, component);
  }

  /**
   * A null parent and attachToRoot false give a detached view that the caller must place itself.
   */
  @Deprecated
  @NonNull
  public static ViewImgViewerBinding inflateView(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ViewImgViewerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.view_img_viewer, null, false, component);
  }

  /**
   * The view should be the root of an inflated view_img_viewer layout for the base lookup by that
   * layout id to match.
   */
  public static ViewImgViewerBinding bindView(@NonNull View view) {
    return bindView(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewImgViewerBinding bindView(@NonNull View view, @Nullable Object component) {
    return (ViewImgViewerBinding)ViewDataBinding.bind(component, view, R.layout.view_img_viewer);
  }
}
