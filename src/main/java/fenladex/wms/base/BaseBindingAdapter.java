package fenladex.wms.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding RecyclerView adapter: subclasses give the row layout and bind a row's binding.
 */
public abstract class BaseBindingAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<BaseBindingAdapter.BindingHolder> {
    protected final Context context;
    private final List<T> data = new ArrayList<>();

    public BaseBindingAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId();

    public abstract void bindItem(T item, B binding, int position);

    /**
     * Copies the list, so later changes to the caller's list do not reach the adapter.
     */
    public void setData(List<T> list) {
        List<T> copy = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        this.data.clear();
        this.data.addAll(copy);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.data;
    }

    public T getItem(int position) {
        return this.data.get(position);
    }

    public void clear() {
        this.data.clear();
        notifyDataSetChanged();
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), getItemLayoutId(), parent, false);
        return new BindingHolder(binding);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(BindingHolder holder, int position) {
        bindItem(this.data.get(position), (B) holder.binding, position);
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Row holder that keeps the row's binding.
     */
    public static class BindingHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
