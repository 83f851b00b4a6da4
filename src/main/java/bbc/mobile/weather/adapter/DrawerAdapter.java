package bbc.mobile.weather.adapter;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bbc.mobile.weather.Constants;
import bbc.mobile.weather.R;
import bbc.mobile.weather.controller.DrawerController;
import bbc.mobile.weather.listener.OnDrawerListener;
import bbc.mobile.weather.model.Drawer;
import bbc.mobile.weather.model.Forecast;
import bbc.mobile.weather.util.Logger;
import bbc.mobile.weather.util.ResourceUtil;
import bbc.mobile.weather.util.ViewUtil;
import bbc.mobile.weather.view.TextView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.LegacySwipeableItemAdapter;

import java.util.LinkedList;
import java.util.Random;

/**
 * As this adapter displays the containers which will later be presented on the column and since it
 * implements DraggableItemAdapter, LegacySwipeableItemAdapter as well as the main RecyclerView adapter
 * it ends up being somewhat heavy for a class responsible only for displaying a list of containers
 * for the user to be able to pick from.
 *
 */
public class DrawerAdapter extends RecyclerView.Adapter<DrawerController>
        implements DraggableItemAdapter<DrawerController>,
        LegacySwipeableItemAdapter<DrawerController> {

    private static final String TAG = DrawerAdapter.class.getSimpleName();

    private TextView UIDrawerMessage;
    /**
     * Items in display order. The list position is the adapter position, while listeners and bind
     * calls use position + 1.
     */
    private LinkedList<Drawer> mList = new LinkedList<>();
    private OnDrawerListener mOnDrawerListener;

    /**
     * Constructor of the DrawerAdapter which holds and manages the containers displayed on the
     * drawer
     *
     * @param uiDrawerMessage - the view which displays the needed actions of the user in order to
     *                        reorder, delete and add locations to the drawer
     */
    public DrawerAdapter(TextView uiDrawerMessage) {
        UIDrawerMessage = uiDrawerMessage;
    }

    public void setListener(OnDrawerListener onDrawerListener) {
        mOnDrawerListener = onDrawerListener;
    }

    public void addItem() {
        Drawer newDrawerItem = new Drawer();
        Random random = new Random(294982498L);
        newDrawerItem.setId(random.hashCode());
        mList.add(newDrawerItem);
        // The hint follows the list size. A single item can only be deleted, while two or more can
        // also be reordered.
        if (mList.size() < 2) {
            UIDrawerMessage.setText(ResourceUtil.getInstance().getString(R.string.drawer_message_delete_hint));
        } else {
            UIDrawerMessage.setText(ResourceUtil.getInstance().getString(R.string.drawer_message_reorder_delete_hint));
        }
        // this is point that the new list item is added to the RecyclerView.
        notifyItemInserted(getItemCount() - 1);
    }

    /**
     * Out-of-range positions are ignored. No notify call is made here, so callers such as
     * onPerformAfterSwipeReaction notify afterwards.
     */
    public void removeItem(int position) {
        if (position >= 0 && position < getItemCount()) {

            mList.remove(position);
            // An empty list falls back to the default hint.
            if (mList.isEmpty()) {
                UIDrawerMessage.setText(ResourceUtil.getInstance().getString(R.string.drawer_message_default_hint));
            } else if (mList.size() < 2) {
                UIDrawerMessage.setText(ResourceUtil.getInstance().getString(R.string.drawer_message_delete_hint));
            } else {
                UIDrawerMessage.setText(ResourceUtil.getInstance().getString(R.string.drawer_message_reorder_delete_hint));
            }
        }
    }

    public Drawer getItem(int position) {
        // Out-of-range positions get a fresh empty Drawer rather than null.
        return (position >= 0 && position < getItemCount()) ? mList.get(position) : new Drawer();
    }

    /**
     * Every recyclerview item adds an index so for us to translate it to the correct index we
     * need to subtract 1 since the index starts from 0
     *
     * @param index     of the container item for update
     * @param name      of the container
     * @param container to be bound
     * @param cacheKey  of the container
     */
    public void bindContainer(int index, String name, String container, String cacheKey) {
        // decrements one from the index in order to get the correct position of the list element
        index--;
        // Index 1 maps to list position 0. An index of 0 or past the end is logged and dropped.
        if (index >= 0 && index < getItemCount()) {
            Drawer item = mList.get(index);
            item.setName(name);
            item.setContainer(container);
            item.setCacheKey(cacheKey);
            notifyDataSetChanged();
        } else {
            Logger.w(TAG, "bindContainer was not bound since "+name+"'s position is "+index+
                    " and the total number of items in the drawer is "+getItemCount());
        }
    }

    /**
     * Every recyclerview item adds an index so for us to translate it to the correct index we
     * need to subtract 1 since the index starts from 0
     *
     * @param index    of the container item for update
     * @param forecast object to be bound
     */
    public void bindForecast(int index, Forecast forecast) {
        index--;
        // Unlike bindContainer, an out-of-range index is dropped without logging.
        if (index >= 0 && index < getItemCount()) {
            Drawer item = mList.get(index);
            item.setForecast(forecast);
            notifyDataSetChanged();
        }
    }

    @Override
    public DrawerController onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DrawerController(LayoutInflater.from(parent.getContext()).inflate(
                R.layout.view_drawer_item,
                parent,
                false));
    }

    @Override
    public void onBindViewHolder(DrawerController holder, int position) {
        holder.bindData(mList.get(position));
    }

    @Override
    public long getItemId(int position) {
        // Ids come from each Drawer item, not from its position, so an id follows its item when it
        // moves.
        return mList.get(position).getId();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public int getPositionForId(long id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getId() == id) {
                return i;
            }
        }
        // Returned when no item has the id.
        return Constants.INVALID_POSITION;
    }

    @Override
    public boolean onCheckCanStartDrag(DrawerController holder, int position, int x, int y) {
        final View containerView = holder.getUILayout();
        final View dragHandleView = holder.getUIReorder();

        // Converts the touch point into the item's own coordinates, including any translation.
        // Adding 0.5f rounds positive translations to the nearest pixel. A drag starts only on the
        // reorder handle.
        final int offsetX = containerView.getLeft() +
                (int) (ViewCompat.getTranslationX(containerView) + 0.5f);
        final int offsetY = containerView.getTop() +
                (int) (ViewCompat.getTranslationY(containerView) + 0.5f);

        return ViewUtil.isWithinBounds(dragHandleView, x - offsetX, y - offsetY);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(DrawerController holder, int position) {
        return null;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        // nothing to move when both positions are the same
        if (fromPosition == toPosition) {
            return;
        }
        // With no listener the move always happens. With one, it happens only if the listener
        // accepts. Listener positions are one-based: moving list position 0 to 2 asks for 1 to 3.
        if (mOnDrawerListener == null ||
                mOnDrawerListener.attemptToMoveItem(fromPosition + 1, toPosition + 1)) {
            Drawer drawer = mList.remove(fromPosition);
            mList.add(toPosition, drawer);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // since there is a single item view type return 0
        return 0;
    }

    /**
     * Requested for swipe only for all items there for every item is swipeable
     *
     * @param holder   of the item
     * @param position of the swipeable item
     * @param x        coordinate of the swipe start event
     * @param y        coordinate of the swipe start event
     * @return a non Default swipe action
     */
    @Override
    public int onGetSwipeReactionType(DrawerController holder, int position, int x, int y) {
        // all items are swipeable
        return 8192;
    }

    @Override
    public void onSetSwipeBackground(DrawerController holder, int position, int type) {
    }

    @Override
    public int onSwipeItem(DrawerController holder, int position, int result) {
        int reaction;
        switch (result) {
            // swipe result 4 requests the removal of the item
            case 4:
                reaction = 1;
                break;
            // other --- do nothing
            default:
                reaction = 0;
                break;
        }
        return reaction;
    }

    @Override
    public void onPerformAfterSwipeReaction(DrawerController holder, int position, int result, int reaction) {
        // reaction 1 is the removal requested in onSwipeItem
        if (reaction == 1) {
            // Requires a listener. The item is removed only if the listener accepts position + 1.
            if(mOnDrawerListener.attemptToRemoveItem(position+1)){
                removeItem(position);
                // removeItem does not notify, so the removal is announced here.
                notifyItemRemoved(position);
            }
        }
    }
}
