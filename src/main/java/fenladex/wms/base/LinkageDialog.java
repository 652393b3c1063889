package fenladex.wms.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.PackingEntity;

/**
 * Two-level selection dialog: tapping a node with children opens them, tapping a leaf selects it.
 */
public class LinkageDialog extends Dialog {
    private final List<Item> items = new ArrayList<>();
    private final List<Item> path = new ArrayList<>();
    private Item selectedItem = null;
    private OnSelectListener listener = null;
    private ListView listView = null;

    public LinkageDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.listView = new ListView(getContext());
        this.listView.setOnItemClickListener((parent, view, position, id) -> onNodeClick(currentLevel().get(position)));
        setContentView(this.listView);
        showLevel();
    }

    public void setItems(List<Item> list) {
        this.items.clear();
        this.items.addAll(list);
        this.path.clear();
        if (this.listView != null) {
            showLevel();
        }
    }

    /**
     * One node per packing (code, name); the packing of selectedCode, when given, is the selection
     * until the user picks another.
     */
    public void setData(List<PackingEntity> packingList, String selectedCode) {
        List<Item> list = new ArrayList<>();
        this.selectedItem = null;
        for (PackingEntity packing : packingList) {
            Item item = new Item(packing.getPackingCode(), packing.getPackingName());
            if (packing.getPackingCode() != null && packing.getPackingCode().equals(selectedCode)) {
                this.selectedItem = item;
            }
            list.add(item);
        }
        setItems(list);
    }

    public void setOnSelectListener(OnSelectListener listener) {
        this.listener = listener;
    }

    public Item getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * A node with children opens the next level; a leaf becomes the selection, the listener gets
     * it with the nodes above it, and the dialog closes.
     */
    private void onNodeClick(Item node) {
        if (!node.getChildren().isEmpty()) {
            this.path.add(node);
            showLevel();
            return;
        }
        this.selectedItem = node;
        List<Item> chain = new ArrayList<>(this.path);
        this.path.clear();
        dismiss();
        if (this.listener != null) {
            this.listener.onSelect(node, chain);
        }
    }

    private List<Item> currentLevel() {
        return this.path.isEmpty() ? this.items : this.path.get(this.path.size() - 1).getChildren();
    }

    private void showLevel() {
        List<String> names = new ArrayList<>();
        for (Item item : currentLevel()) {
            names.add(item.getName());
        }
        this.listView.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
    }

    /**
     * One node of the tree: a code, the name shown and the child nodes.
     */
    public static class Item {
        private final String code;
        private final String name;
        private final List<Item> children = new ArrayList<>();

        public Item(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode() {
            return this.code;
        }

        public String getName() {
            return this.name;
        }

        public List<Item> getChildren() {
            return this.children;
        }
    }

    public interface OnSelectListener {
        void onSelect(Item current, List<? extends Item> path);
    }
}
