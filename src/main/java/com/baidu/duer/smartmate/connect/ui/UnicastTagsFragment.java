/*
 * Shows up to 13 content tags from a server in a flex grid, lets the user toggle them, and sends
 * the selected titles back before leaving the page. onContentViewCreated reads the intent extras,
 * wires the views and title bar, and then calls loadTags. loadTags refills the shared tags list,
 * which TagAdapter renders and its view holders change on each tap. showConnectedPrompt turns the
 * selected items into one string and sends it, and showFailedPrompt handles every exit.
 * fromMineSettings switches between setup mode (skip, then user guide) and settings mode (save
 * button, back arrow to the music tags screen).
 */
package com.baidu.duer.smartmate.connect.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.duer.libcore.module.image.ImageDisplayOptions;
import com.baidu.duer.libcore.module.image.ImageHelper;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.net.result.ResultCallbackAdapter;
import com.baidu.duer.smartmate.R;
import com.baidu.duer.smartmate.base.ui.DecorBaseFragment;
import com.baidu.duer.smartmate.base.view.TitleBarView;
import com.baidu.duer.smartmate.connect.ConnectNavigator;
import com.baidu.duer.smartmate.main.bean.DeviceBean;
import com.baidu.duer.smartmate.unicast.api.UnicastTagApi;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择内容标签的Fragment
 */
public class UnicastTagsFragment extends DecorBaseFragment {

    /**
     * Caps both the count asked of the server and the number of items kept from the reply, so at
     * most 13 tags are shown even if more arrive.
     */
    private static final int MAX_TAG_COUNT = 13;

    /**
     * Backing list shared by the adapter, the tap handlers and the submit step; loadTagList
     * refills it in place, so the adapter never needs a new list reference.
     */
    private List<TagItem> tags = new ArrayList<>();
    /**
     * Created once and reused if the content view is built again, so loaded items survive a
     * rebuild of the view.
     */
    private TagAdapter adapter = null;
    /**
     * 选择标签的缩放动画
     */
    private ScaleAnimation clickAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);

    /**
     * Maps a tag title to its icon address; titles absent from the map fall back to a local
     * drawable when bound.
     */
    private Map<String, String> tagIconUrls = new HashMap<>();

    /**
     * True when the page is opened from the settings flow; it decides the title bar actions, the
     * label of the bottom button and where the page goes on exit.
     */
    private boolean fromMineSettings = false;
    private DeviceBean device = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_select_tags, container, false);
    }

    @Override
    public void onContentViewCreated(View view) {
        // Both extras are read only when the intent carries extras; otherwise the page stays in
        // setup mode with a null device.
        if (getMActivity().getIntent().getExtras() != null) {
            fromMineSettings = getMActivity().getIntent().getExtras().getBoolean("intent-from-mine-settings");
            device = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        }

        final RecyclerView recyclerView = (RecyclerView) getMActivity().findViewById(R.id.recycler_view);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getMActivity());
        // Column direction with flex-start stacks tags from the top and wraps into a new column
        // when one fills.
        layoutManager.setFlexDirection(FlexDirection.COLUMN);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);

        ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getMActivity());
        recyclerView.addItemDecoration(itemDecoration);

        if (adapter == null) {
            adapter = new TagAdapter(getMActivity());
        }
        recyclerView.setAdapter(adapter);

        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null) {
            // The back arrow is hidden by default; only settings mode shows it again, with its own
            // handler.
            titleBarView.setLeftViewVisibile(View.GONE);
            if (!fromMineSettings) {
                // In setup mode the right action skips tag selection: it leaves without sending
                // anything and moves on to the user guide.
                titleBarView.setRightActionTextView(R.string.skip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFailedPrompt();
                    }
                });
            } else {
                titleBarView.setLeftViewVisibile(View.VISIBLE);
                titleBarView.setLeftImageView(0, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In settings mode the back arrow reopens the music tags screen for the
                        // same device and closes this one.
                        ConnectNavigator.showMusicTags(getMActivity(), device, true);
                        getMActivity().finish();
                    }
                });
            }
        }

        TextView textView = (TextView) getMActivity().findViewById(R.id.title_text_view);
        if (textView != null) {
            textView.setText(R.string.unicast_tags_title);
        }

        textView = (TextView) getMActivity().findViewById(R.id.subtitle_text_view);
        if (textView != null) {
            textView.setText(R.string.unicast_tags_subtitle);
        }

        // The bottom button reads as save in settings mode and keeps its layout text otherwise.
        if (fromMineSettings) {
            textView = (TextView) getMActivity().findViewById(R.id.next_step_text_view);
            if (textView != null) {
                textView.setText(R.string.save);
            }
        }

        // The icon map is filled before the request, so it is ready by the time the first reply is
        // bound.
        fillTagIconUrls();
        loadTags();

        textView = (TextView) getMActivity().findViewById(R.id.next_step_text_view);
        if (textView != null) {
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Ignores taps that come too close together, so a double tap does not submit
                    // the tags twice.
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    showConnectedPrompt();
                }
            });
        }

        // The shared scale animation runs for 100 ms each time a tag is tapped.
        clickAnimation.setDuration(100);
    }

    /**
     * 初始化标签图标对应的URL
     */
    private void fillTagIconUrls() {
        tagIconUrls.put("小品", "http://cdn.example/flow/xiaopin.png");
        tagIconUrls.put("诗歌", "http://cdn.example/flow/shige.png");
        tagIconUrls.put("相声", "http://cdn.example/flow/xiangsheng.png");
        tagIconUrls.put("广播", "http://cdn.example/flow/guangbo.png");
        tagIconUrls.put("演讲", "http://cdn.example/flow/yanjiang.png");
        tagIconUrls.put("小说", "http://cdn.example/flow/xiaoshuo.png");
        tagIconUrls.put("公开课", "http://cdn.example/flow/gongkaike.png");
        tagIconUrls.put("儿童", "http://cdn.example/flow/ertong.png");

        tagIconUrls.put("戏曲", "http://cdn.example/flow/xiqu.png");
        tagIconUrls.put("历史", "http://cdn.example/flow/lishi.png");
        tagIconUrls.put("人文", "http://cdn.example/flow/renwen.png");
        tagIconUrls.put("评书", "http://cdn.example/flow/pingshu.png");
        tagIconUrls.put("讲座", "http://cdn.example/flow/jiangzuo.png");
    }

    /**
     * 获取标签图标对应的URL
     *
     * @param tag 标签内容
     * @return 图标对应的URL
     */
    private String getTagIconUrl(String tag) {
        // Returns null for any title not in the map; bindTagViewHolder treats that as no icon and
        // shows the red circle.
        if (tagIconUrls.containsKey(tag)) {
            return tagIconUrls.get(tag);
        }
        return null;
    }

    /**
     * 从服务器获取标签
     */
    private void loadTags() {
        UnicastTagApi unicastTagApi = new UnicastTagApi();
        // The result arrives on the callback; doError does nothing, so on error the list keeps
        // whatever it held.
        unicastTagApi.requestTags(getContext(), MAX_TAG_COUNT, new ResultCallbackAdapter() {

            @Override
            public void doSuccess(int requestCode, boolean isCache, Object obj) {
                UnicastTagList tagList = (UnicastTagList) obj;
                loadTagList(requestCode, isCache, tagList);
            }

            @Override
            public void doError(int requestCode, int errCode, String errMsg) {

            }

            public void loadTagList(int requestCode, boolean isCache, UnicastTagList tagList) {
                // A reply that lacks its data or list is ignored and leaves the current tags in
                // place.
                if (tagList == null || tagList.getData() == null || tagList.getData().getList() == null) {
                    return;
                }
                // Clearing first makes a second reply replace the tags instead of appending to
                // them.
                tags.clear();
                for (UnicastTagList.Tag item : tagList.getData().getList()) {
                    // Stops copying once 13 items are held; with 20 items in the reply, only the
                    // first 13 are kept.
                    if (tags.size() == MAX_TAG_COUNT) {
                        break;
                    }
                    TagItem tagItem = new TagItem(item.getTitle());
                    // The server's selection state is kept, so tags already chosen show as
                    // selected.
                    tagItem.setSelected(item.isSelected());
                    tags.add(tagItem);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 提交选中的标签，完成后离开本页面
     */
    private void showConnectedPrompt() {
        // With no tags loaded there is nothing to send, so the page leaves at once without a
        // request.
        if (tags.isEmpty()) {
            showFailedPrompt();
            return;
        }
        // Builds a comma-separated list of the selected titles, each followed by |1. With A and C
        // selected out of A, B and C, the result is A|1,C|1. With none selected the string stays
        // empty and is still sent.
        String tagStr = "";
        boolean hasAdded = false;
        for (TagItem item : tags) {
            if (item.isSelected()) {
                if (!hasAdded) {
                    hasAdded = true;
                    tagStr = item.getTitle() + "|1";
                } else {
                    tagStr = tagStr + "," + item.getTitle() + "|1";
                }
            }
        }

        UnicastTagApi unicastTagApi = new UnicastTagApi();
        // Success and error both leave the page the same way, so the user moves on whatever the
        // server answers.
        unicastTagApi.setTags(getContext(), tagStr, new ResultCallbackAdapter<Object>() {
            @Override
            public void doSuccess(int requestCode, boolean isCache, Object obj) {
                showFailedPrompt();
            }

            @Override
            public void doError(int requestCode, int errCode, String errMsg) {
                showFailedPrompt();
            }
        });
    }

    /**
     * 离开本页面，非从设置进入时跳转到用户引导
     */
    private void showFailedPrompt() {
        // Only the setup flow goes on to the user guide; from settings the activity just closes.
        if (!fromMineSettings) {
            ConnectNavigator.showUserGuide(getMActivity(), device);
        }
        getMActivity().finish();
    }

    /**
     * 定义Tag Item
     */
    private class TagItem {
        /**
         * Tag文本内容
         */
        private String title;
        /**
         * Seeded from the server reply and flipped by taps; submit reads it to choose which titles
         * to send.
         */
        private boolean selected;

        public TagItem(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * Tag 适配器
     */
    private class TagAdapter extends RecyclerView.Adapter {
        /**
         * Used only to inflate item views.
         */
        private Context context = null;

        public TagAdapter(@NonNull Context context) {
            this.context = context;
        }

        /**
         * The view type is ignored because every item uses the same tag layout.
         */
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return createTagViewHolder(viewGroup, i);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            bindTagViewHolder((TagViewHolder) viewHolder, i);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        public TagViewHolder createTagViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root layout params from the XML are not applied
            // and the layout manager supplies its own.
            View layout = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
            TagViewHolder tagViewHolder = new TagViewHolder(layout);
            return tagViewHolder;
        }

        public void bindTagViewHolder(TagViewHolder holder, int position) {
            TagItem item = tags.get(position);
            // Guards against a null entry in the list; the holder then keeps whatever it last
            // showed.
            if (item == null) {
                return;
            }

            final TagViewHolder tagViewHolder = holder;
            tagViewHolder.titleView.setText(item.getTitle());

            // Tags with a known icon load it remotely, with the red circle as the placeholder for
            // an empty result; all other tags show the red circle directly.
            if (!TextUtils.isEmpty(getTagIconUrl(item.getTitle()))) {
                ImageDisplayOptions imageDisplayOptions = new ImageDisplayOptions();
                imageDisplayOptions.setEmptyResId(R.drawable.red_circle);
                ImageHelper.getInstance().displayImage(tagViewHolder.iconView, getTagIconUrl(item.getTitle()), imageDisplayOptions);
            } else {
                tagViewHolder.iconView.setImageResource(R.drawable.red_circle);
            }

            // Both branches set the tint and the check mark, because recycled holders still carry
            // the state of the item they showed before.
            if (item.isSelected()) {
                tagViewHolder.iconView.clearColorFilter();
                tagViewHolder.selectedView.setVisibility(View.VISIBLE);
            } else {
                // Unselected tags are dimmed by multiplying the icon colors with gray.
                tagViewHolder.iconView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
                tagViewHolder.selectedView.setVisibility(View.GONE);
            }
        }

        /**
         * 定义Tag的View Holder
         */
        class TagViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public TextView titleView;
            public ImageView selectedView;

            public TagViewHolder(View view) {
                super(view);
                iconView = (ImageView) view.findViewById(R.id.icon_image_view);
                titleView = (TextView) view.findViewById(R.id.tag_text_view);
                selectedView = (ImageView) view.findViewById(R.id.selected_image_view);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The holder can have no position while its item is being removed or
                        // before layout, and indexing tags with that value would fail.
                        if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                            return;
                        }
                        TagItem item = tags.get(getAdapterPosition());
                        if (item == null) {
                            return;
                        }

                        // Toggles the item and rebinds only its row, which redraws the tint and
                        // the check mark.
                        item.setSelected(!item.isSelected());
                        adapter.notifyItemChanged(getAdapterPosition());

                        // The one shared animation is attached to the tapped view and restarted,
                        // so a quick tap on another tag moves it to that view.
                        v.setAnimation(clickAnimation);
                        clickAnimation.start();
                    }
                });
            }
        }
    }
}
