package fenladex.wms.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.OnItemClickListener;

/**
 * Holder-based RecyclerView adapter: subclasses give the row layout, make the holder and bind a row.
 */
public abstract class BaseAdapter<H extends RecyclerView.ViewHolder, T> extends RecyclerView.Adapter<H> {
    protected final Context context;
    private List<T> data = new ArrayList<>();
    private OnItemClickListener listener = null;

    public BaseAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemLayoutId();

    public abstract H createHolder(View view);

    public abstract void onBind(H holder, T item);

    /**
     * Gets the position of the row the user taps.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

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

    public T getItem(int position) {
        return this.data.get(position);
    }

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

    /** A reload of the list came back: the rows show again as they are. */
    public void finishRefresh() {
        notifyDataSetChanged();
    }

    @Override
    public H onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(getItemLayoutId(), parent, false);
        final H holder = createHolder(view);
        view.setOnClickListener(v -> {
            if (this.listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                this.listener.onItemClick(holder.getAdapterPosition());
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(H holder, int position) {
        onBind(holder, this.data.get(position));
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }
}
