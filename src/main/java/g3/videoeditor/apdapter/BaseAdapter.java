/*
 * A RecyclerView adapter base with one holder type and a settable item-click callback; subclasses
 * bind items and fire the callback themselves.
 */
package g3.videoeditor.apdapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    public interface OnItemClick {
        void OnItemClick(int position);
    }

    /**
     * Null until setOnItemClick is called.
     */
    private OnItemClick onItemClick;

    public OnItemClick getOnItemClick() {
        return onItemClick;
    }

    public void setOnItemClick(OnItemClick onItemClick) {
        this.onItemClick = onItemClick;
    }

    @Override
    public abstract void onBindViewHolder(@NonNull BaseViewHolder holder, int position);
}
