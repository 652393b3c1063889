/*
 * Fills one inbound row with an item name, code, type, image and a content line that can show a
 * quantity in several styles. Every content setter overwrites the same text view, so the last one
 * called wins. The setters that set a color leave it on the view, while setContentHtml and
 * setCountHtml get their color from inline markup and do not reset it. The visibility setters
 * check the current state first and only change it when it differs.
 */
package fenladex.wms.widget.holder;

import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import fenladex.wms.R;
import fenladex.wms.base.BaseHolder;
import fenladex.wms.global.WmsApplication;
import fenladex.wms.utils.ImageLoader;

import unnamed.QtyFormatter;

public class InBoundCodeHolder extends BaseHolder {

    private final TextView itemName;
    private final TextView itemContent;
    private final TextView itemCode;
    private final ImageView imageView;
    private final TextView type;
    /**
     * Parsed once per holder and shared by setCountText and setQuantityText.
     */
    private final
    int highlightColor = Color.parseColor("#EE4459");

    public InBoundCodeHolder(View itemView) {
        super(itemView);
        itemName = ((TextView) itemView.findViewById(R.id.item_name));
        itemContent = ((TextView) itemView.findViewById(R.id.item_content));
        itemCode = ((TextView) itemView.findViewById(R.id.item_code));
        imageView = ((ImageView) itemView.findViewById(R.id.iv));
        type = ((TextView) itemView.findViewById(R.id.type));
    }

    public void loadImage(String key) {
        // The placeholder is set before any early return, so a reused row never keeps the previous
        // item's image, even when no key is given or the image is hidden.
        imageView.setImageResource(R.drawable.placeholder);
        if (TextUtils.isEmpty(key)) return;
        // Loading is skipped while the image is hidden or gone, so calling hideImage before
        // loadImage suppresses the request.
        if (!(imageView.getVisibility() == View.VISIBLE)) return;
        ImageLoader.INSTANCE.load(key, imageView);
    }

    public ImageView getImageView() {
        return imageView;
    }

    public void setContentHtml(int qtyReceived) {
        // For 5 this renders "+5" in the color given inline.
        itemContent.setText(Html.fromHtml(
                String.format("<font color='#006400'>+%d</font>", qtyReceived)
        ));
    }


    public void setCountText(int qtyReceived) {
        itemContent.setTextColor(highlightColor);
        itemContent.setText("x" + String.valueOf(qtyReceived));
    }

    public void setQuantityText(int count, int scale, String um) {
        itemContent.setTextColor(highlightColor);
        // Shows the text QtyFormatter returns for count, scale and unit, after one space, in the
        // highlight color.
        itemContent.setText(" " + QtyFormatter.INSTANCE.format(count, scale, um));
    }

    public void setCountColored(int count, boolean correct) {
        // correct picks one of two fixed colors, and the text is the same either way, for example
        // "x3" for 3.
        if (correct) {
            itemContent.setTextColor(Color.parseColor("#006400"));
        }else{
            itemContent.setTextColor(Color.parseColor("#ff6347"));
        }
        itemContent.setText("x" + String.valueOf(count));
    }

    public void setContentText(String text) {
        itemContent.setTextColor(WmsApplication.instance.getResources().getColor(R.color.green));
        itemContent.setText(text);
    }

    public void setContentVisibility(int visibility) {
        if (itemContent.getVisibility() != visibility) {
            itemContent.setVisibility(visibility);
        }
    }

    /**
     * Shows the row as set: the content (the quantity) visible.
     */
    public void refresh() {
        setContentVisibility(View.VISIBLE);
    }

    public void hideImage() {
        if (imageView.getVisibility()!=View.GONE)
        imageView.setVisibility(View.GONE);
    }

    public void showImage() {
        if (imageView.getVisibility() != View.VISIBLE)
            imageView.setVisibility(View.VISIBLE);
    }

    public void setItemCode(String itemCode) {
        this.itemCode.setText(itemCode);
    }

    public void setCountHtml(int count) {
        StringBuffer sb = new StringBuffer();
        sb.append("<font color=red>");
        sb.append("x");
        sb.append(String.valueOf(count));
        sb.append("</font> &nbsp ");
        // For 4 the shown text starts with a red "x4".
        itemContent.setText(Html.fromHtml(sb.toString()));
    }

    public void setItemName(String itemName) {
        this.itemName.setText(itemName);
    }

    public void setType(String type) {
        // An empty or null type hides the view rather than showing a blank label.
        if (!TextUtils.isEmpty(type)){
            this.type.setText(type);
            if (this.type.getVisibility()!= View.VISIBLE){
                this.type.setVisibility(View.VISIBLE);
            }
        }else{
            if (this.type.getVisibility()!= View.GONE){
                this.type.setVisibility(View.GONE);
            }
        }
    }

    public void setImageViewOnClickListener(View.OnClickListener onInfoClickListener){
        this.imageView.setOnClickListener(onInfoClickListener);
    }
}
