/*
 * Connects an ItemTouchHelper to the picked-media grid. It allows drags in four directions and no
 * swipes, keeps the selected list and the image list in step after each swap or removal, and
 * reports drag start, delete-zone changes and drag end to an optional listener. isDelete is set
 * while frames are drawn and read when the drag ends.
 */
package com.pellavio.module.master;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

import com.laojiang.imagepickers.data.MediaDataBean;
import com.pellavio.module.master.adapter.PostArticleImgAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Long-press drag of the picked images: dropping on another image swaps the two, dropping at the
 * bottom edge of the list (where the delete bar shows) removes the image. The "+" placeholder,
 * always last, neither moves nor takes a drop. imageList is kept in the order of selectedPhotos,
 * numbered from 0, as AddVideoActivity builds it.
 */
public class MyCallBack extends ItemTouchHelper.Callback {

    private PostArticleImgAdapter adapter;
    private ArrayList<MediaDataBean> selectedPhotos;
    private ArrayList<MediaDataBean> imageList;
    private DragListener dragListener;
    private boolean isDelete;

    public MyCallBack(PostArticleImgAdapter adapter, ArrayList<MediaDataBean> selectedPhotos, ArrayList<MediaDataBean> imageList) {
        this.adapter = adapter;
        this.selectedPhotos = selectedPhotos;
        this.imageList = imageList;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        int from = viewHolder.getAdapterPosition();
        int to = target.getAdapterPosition();
        // A move whose target is the last slot, where the placeholder sits, is refused, so nothing
        // is swapped into that slot.
        if (to == selectedPhotos.size() - 1) {
            return false;
        }
        Collections.swap(selectedPhotos, from, to);
        syncImageList();
        adapter.notifyItemMoved(from, to);
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long-press start is off, so a drag begins only when other code calls startDrag on the
        // helper.
        return false;
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Only the start is reported here; the end is reported from clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null) {
            dragListener.dragState(true);
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        // Frames drawn while the item settles after release are ignored, so the delete state stays
        // as it was at release.
        if (!isCurrentlyActive) {
            return;
        }
        // The delete bar covers the bottom 50dp of the list.
        float barTop = recyclerView.getHeight() - 50 * recyclerView.getResources().getDisplayMetrics().density;
        // Example: a list 800px high at density 2 puts the bar top at 700px, so an item whose
        // bottom is at 650px enters the zone once dragged 50px down.
        boolean delete = viewHolder.itemView.getBottom() + dY >= barTop;
        // The listener hears only when the state changes, not on every frame.
        if (delete != isDelete) {
            isDelete = delete;
            if (dragListener != null) {
                dragListener.deleteState(delete);
            }
        }
    }

    @Override
    public long getAnimationDuration(RecyclerView recyclerView, int animationType, float animateDx, float animateDy) {
        // A dropped-to-delete image does not fly back first.
        return isDelete ? 0 : super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        int position = viewHolder.getAdapterPosition();
        // Removes only a real entry; a negative position or the last slot, which holds the
        // placeholder, is left alone.
        if (isDelete && position >= 0 && position < selectedPhotos.size() - 1) {
            selectedPhotos.remove(position);
            syncImageList();
            adapter.notifyItemRemoved(position);
        }
        // Reset before reporting, so the next drag starts outside the delete zone.
        isDelete = false;
        if (dragListener != null) {
            dragListener.deleteState(false);
            dragListener.dragState(false);
            dragListener.clearView();
        }
    }

    /**
     * Rebuilds imageList from scratch, taking only entries of type 0 and numbering each by its
     * place among them. For example, selectedPhotos with types 0, 1, 0 gives positions 0 and 1.
     */
    private void syncImageList() {
        imageList.clear();
        for (MediaDataBean bean : selectedPhotos) {
            if (bean.getType() == 0) {
                bean.setPosition(imageList.size());
                imageList.add(bean);
            }
        }
    }

    public interface DragListener {
        void deleteState(boolean isDelete);

        void dragState(boolean isStart);

        void clearView();
    }
}
