package fenladex.wms.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnItemClickListener;
import unnamed.OnItemDetailClickListener;
import unnamed.OnItemLongClickListener;

/**
 * Data-binding RecyclerView adapter: subclasses give the row layout and bind a row's binding.
 */
public abstract class BaseBindingAdapter<T, B extends ViewDataBinding> extends RecyclerView.Adapter<BaseBindingAdapter.BindingHolder> {
    protected final Context context;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener listener = null;
    private OnItemLongClickListener longClickListener = null;
    private OnItemDetailClickListener detailClickListener = null;

    public BaseBindingAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId();

    public abstract void bindItem(T item, B binding, int position);

    /**
     * Gets the position of the row the user taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * Gets the position of the row the user long-presses.
     */
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    /**
     * Gets the position of the row whose details the user asks for by a long press.
     */
    public void setOnItemDetailClickListener(OnItemDetailClickListener listener) {
        this.detailClickListener = listener;
    }

    /**
     * Shows the caller's list itself: rows the caller changes show at its next notifyDataSetChanged.
     */
    public void setData(List<T> list) {
        this.data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    public void addItem(T item) {
        this.data.add(item);
        notifyDataSetChanged();
    }

    public void addItems(List<T> list) {
        this.data.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Takes the item (the same object) out of the list; an item not in it changes nothing.
     */
    public void removeItem(T item) {
        int position = -1;
        for (int i = 0; position < 0 && i < this.data.size(); i++) {
            if (this.data.get(i) == item) {
                position = i;
            }
        }
        if (position >= 0) {
            this.data.remove(position);
            notifyItemRemoved(position);
        }
    }

    public List<T> getData() {
        return this.data;
    }

    public T getItem(int position) {
        return this.data.get(position);
    }

    /**
     * Empties the rows; a list the caller handed in is left as it is.
     */
    public void clear() {
        this.data = new ArrayList<>();
        notifyDataSetChanged();
    }

    @Override
    public BindingHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        B binding = DataBindingUtil.inflate(LayoutInflater.from(this.context), getItemLayoutId(), parent, false);
        final BindingHolder holder = new BindingHolder(binding);
        holder.itemView.setOnClickListener(v -> {
            if (this.listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                this.listener.onItemClick(holder.getAdapterPosition());
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int position = holder.getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || (this.longClickListener == null && this.detailClickListener == null)) {
                return false;
            }
            if (this.longClickListener != null) {
                this.longClickListener.onItemLongClick(position);
            }
            if (this.detailClickListener != null) {
                this.detailClickListener.onDetailClick(position);
            }
            return true;
        });
        return holder;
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
