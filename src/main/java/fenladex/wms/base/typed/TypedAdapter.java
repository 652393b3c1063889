package fenladex.wms.base.typed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Data-binding RecyclerView adapter whose row layout depends on the view type.
 */
public abstract class TypedAdapter<T> extends RecyclerView.Adapter<TypedAdapter.TypedHolder> {
    protected final Context context;
    private List<T> data = new ArrayList<>();

    public TypedAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId(int viewType);

    public abstract void bindItem(int viewType, int position, ViewDataBinding binding, T item);

    /**
     * Shows the caller's list itself: rows the caller changes show at its next notifyDataSetChanged.
     */
    public void setData(List<T> list) {
        this.data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return this.data;
    }

    /**
     * Appends one row.
     */
    public void add(T item) {
        this.data.add(item);
        notifyItemInserted(this.data.size() - 1);
    }

    /**
     * Empties the rows; a list the caller handed in is left as it is.
     */
    public void clear() {
        this.data = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public TypedHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), getItemLayoutId(viewType), parent, false);
        return new TypedHolder(binding);
    }

    @Override
    public void onBindViewHolder(TypedHolder holder, int position) {
        bindItem(holder.getItemViewType(), position, holder.binding, this.data.get(position));
        holder.binding.executePendingBindings();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    /**
     * Row holder that keeps the row's binding.
     */
    public static class TypedHolder extends RecyclerView.ViewHolder {
        public final ViewDataBinding binding;

        public TypedHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
