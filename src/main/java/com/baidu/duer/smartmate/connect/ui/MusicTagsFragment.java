/*
 * Lets the user toggle music preference tags fetched from a server, then decides which screen
 * follows. onContentViewCreated reads the launch flags, sets up a flex RecyclerView over the
 * shared tags list and requests up to MAX_TAG_COUNT tags; each tap flips a TagItem's selected flag
 * and rebinds that row. "Next" posts the selected titles as one comma-joined string, while "skip"
 * and every outcome of the post go to showFailedPrompt. That method either opens the unicast-tags
 * screen straight away (when launched from settings) or queries unicast tags to choose between the
 * user guide and the unicast-tags screen, and each of these exits finishes the activity.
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
import com.baidu.duer.smartmate.music.api.MusicApi;
import com.baidu.duer.smartmate.music.bean.MusicTagList;
import com.baidu.duer.smartmate.unicast.api.UnicastTagApi;
import com.baidu.duer.smartmate.unicast.bean.UnicastTagList;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicTagsFragment extends DecorBaseFragment {

    /**
     * Cap used both as the request size for music and unicast tags and as the local limit on kept
     * tags.
     */
    private static final int MAX_TAG_COUNT = 13;

    /**
     * Shared by the loader, the adapter, the row click handler and showConnectedPrompt; the
     * adapter reads it by position.
     */
    private List<TagItem> tags = new ArrayList<>();
    private TagAdapter adapter = null;
    /**
     * Scales a view up by 10% around its centre; one instance is shared by all rows and gets its
     * 100 ms duration at the end of onContentViewCreated.
     */
    private ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f,
            1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Maps a tag title to its icon URL; titles missing from the map get the red-circle drawable.
     */
    private Map<String, String> tagIconUrls = new HashMap<>();
    /**
     * When true, skip is hidden, the back view is shown and showFailedPrompt goes straight to
     * finishConfig(true).
     */
    private boolean fromMineSettings = false;
    private DeviceBean device = null;

    @Override
    public View onCreateContentViewCompat(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_select_tags, container, false);
    }

    @Override
    public void onContentViewCreated(View contentView) {
        // Extras are optional here; without them fromMineSettings stays false and a null device is
        // passed on to the next screen.
        if (getMActivity().getIntent().getExtras() != null) {
            fromMineSettings = getMActivity().getIntent().getExtras().getBoolean("intent-from-mine-settings");
            device = getMActivity().getIntent().getExtras().getParcelable("intent-key");
        }
        RecyclerView recyclerView = (RecyclerView) getMActivity().findViewById(R.id.recycler_view);
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getMActivity());
        // COLUMN direction with FLEX_START lays the tag chips out from the start of the flex axis.
        layoutManager.setFlexDirection(FlexDirection.COLUMN);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new ItemOffsetDecoration(getMActivity()));
        // An existing adapter is reused when the view is recreated, keeping its binding to the
        // same tags list.
        if (adapter == null) {
            adapter = new TagAdapter(getMActivity());
        }
        recyclerView.setAdapter(adapter);

        TitleBarView titleBarView = getActivityProxy().getTitleBar();
        if (titleBarView != null) {
            titleBarView.setLeftViewVisibile(View.GONE);
            if (!fromMineSettings) {
                // Skipping goes through the same routing that follows a tag post, just without
                // posting anything.
                titleBarView.setRightActionTextView(R.string.skip, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showFailedPrompt();
                    }
                });
            } else {
                titleBarView.setLeftViewVisibile(View.VISIBLE);
            }
        }
        TextView titleTextView = (TextView) getMActivity().findViewById(R.id.title_text_view);
        if (titleTextView != null) {
            titleTextView.setText(R.string.music_tags_title);
        }
        TextView subtitleTextView = (TextView) getMActivity().findViewById(R.id.subtitle_text_view);
        if (subtitleTextView != null) {
            subtitleTextView.setText(R.string.music_tags_subtitle);
        }

        // The icon map is filled before loadTags so rows bound after the async load can find their
        // URLs.
        initIconUrls();
        loadTags();

        TextView nextStepTextView = (TextView) getMActivity().findViewById(R.id.next_step_text_view);
        if (nextStepTextView != null) {
            nextStepTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (FastClickGuard.isFastClick()) {
                        return;
                    }
                    showConnectedPrompt();
                }
            });
        }

        scaleAnimation.setDuration(100);
    }


    private void initIconUrls() {
        tagIconUrls.put("摇滚", "http://static.example/saiya/flow/yaogun.png");
        tagIconUrls.put("嘻哈", "http://static.example/saiya/flow/xiha.png");
        tagIconUrls.put("流行", "http://static.example/saiya/flow/liuhang.png");
        tagIconUrls.put("乡村", "http://static.example/saiya/flow/xiangcun.png");
        tagIconUrls.put("电子", "http://static.example/saiya/flow/dianzi.png");
        tagIconUrls.put("爵士", "http://static.example/saiya/flow/jueshi.png");
        tagIconUrls.put("古风", "http://static.example/saiya/flow/gufeng.png");
        tagIconUrls.put("R&B", "http://static.example/saiya/flow/RandB.png");
        tagIconUrls.put("民谣", "http://static.example/saiya/flow/minyao.png");
        tagIconUrls.put("古典", "http://static.example/saiya/flow/gudian.png");
        tagIconUrls.put("舞曲", "http://static.example/saiya/flow/wuqu.png");
        tagIconUrls.put("轻音乐", "http://static.example/saiya/flow/qingyinle.png");
        tagIconUrls.put("ACG", "http://static.example/saiya/flow/acg.png");
    }

    private String getIconUrl(String tag) {
        // Returns null for unmapped titles; onBindViewHolder treats that like an empty URL.
        if (tagIconUrls.containsKey(tag)) {
            return tagIconUrls.get(tag);
        }
        return null;
    }

    private void loadTags() {
        MusicApi musicApi = new MusicApi();
        // Load errors are ignored, so the list keeps its previous contents, which is empty on
        // first load.
        musicApi.getMusicTags(getMActivity(), MAX_TAG_COUNT, new ResultCallbackAdapter() {
            @Override
            public void doError(int restType, int errorCode, String message) {
            }

            @Override
            public void doSuccess(int restType, boolean fromCache, Object obj) {
                onTagsLoaded(restType, fromCache, (MusicTagList) obj);
            }

            public void onTagsLoaded(int restType, boolean fromCache, MusicTagList tagList) {
                // An incomplete response leaves the current tags untouched instead of clearing
                // them.
                if (tagList == null || tagList.getData() == null || tagList.getData().getList() == null) {
                    return;
                }
                tags.clear();
                for (MusicTagList.Tag tag : tagList.getData().getList()) {
                    // Caps the list even if the server returns more; with 20 tags returned, only
                    // the first 13 are kept.
                    if (tags.size() == MAX_TAG_COUNT) {
                        break;
                    }
                    TagItem tagItem = new TagItem(tag.getTitle());
                    // The initial selection state comes from the server.
                    tagItem.setSelected(tag.isSelected());
                    tags.add(tagItem);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private class TagItem {
        private String title;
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

    private class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {

        class TagViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconImageView;
            public TextView tagTextView;
            public ImageView selectedImageView;

            public TagViewHolder(View itemView) {
                super(itemView);
                iconImageView = (ImageView) itemView.findViewById(R.id.icon_image_view);
                tagTextView = (TextView) itemView.findViewById(R.id.tag_text_view);
                selectedImageView = (ImageView) itemView.findViewById(R.id.selected_image_view);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = getAdapterPosition();
                        // The position can be NO_POSITION during layout changes, or past the end
                        // after a reload has shrunk the list.
                        if (position == RecyclerView.NO_POSITION || position >= tags.size()) {
                            return;
                        }
                        TagItem tagItem = tags.get(position);
                        if (tagItem == null) {
                            return;
                        }
                        tagItem.setSelected(!tagItem.isSelected());
                        // Rebinding just this row swaps between the grey tint and the check mark.
                        adapter.notifyItemChanged(position);
                        // The shared animation is attached to the tapped view and restarted, so
                        // only that view pops.
                        v.setAnimation(scaleAnimation);
                        scaleAnimation.start();
                    }
                });
            }
        }

        private Context context = null;

        public TagAdapter(@NonNull Context ctx) {
            this.context = ctx;
        }

        @Override
        public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(context).inflate(R.layout.item_tag, null);
            return new TagViewHolder(root);
        }

        @Override
        public void onBindViewHolder(TagViewHolder holder, int position) {
            TagItem tagItem = tags.get(position);
            if (tagItem == null) {
                return;
            }
            holder.tagTextView.setText(tagItem.getTitle());

            // With a URL, the icon loads asynchronously with the red circle as its empty image;
            // without one, the red circle is set directly.
            if (!TextUtils.isEmpty(getIconUrl(tagItem.getTitle()))) {
                ImageDisplayOptions displayOptions = new ImageDisplayOptions();
                displayOptions.setEmptyResId(R.drawable.red_circle);
                ImageHelper.getInstance().displayImage(holder.iconImageView, getIconUrl(tagItem.getTitle()), displayOptions);
            } else {
                holder.iconImageView.setImageResource(R.drawable.red_circle);
            }
            // Selected tags show full-colour icons and the check mark; unselected ones hide the
            // mark and get a grey multiply tint.
            if (tagItem.isSelected()) {
                holder.iconImageView.clearColorFilter();
                holder.selectedImageView.setVisibility(View.VISIBLE);
            } else {
                holder.selectedImageView.setVisibility(View.GONE);
                holder.iconImageView.setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
            }
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }

    private void showConnectedPrompt() {
        // With no tags loaded, nothing is posted and the flow moves on directly.
        if (tags.isEmpty()) {
            showFailedPrompt();
            return;
        }
        // Builds the joined string without a leading comma; if titles A, B and C exist and A and C
        // are selected, the result is "A,C", and with none selected an empty string is posted.
        String tagsString = "";
        boolean hasItem = false;

        for (TagItem tagItem : tags) {
            if (tagItem.isSelected()) {
                if (!hasItem) {
                    tagsString = tagItem.getTitle();
                    hasItem = true;
                } else {
                    tagsString += "," + tagItem.getTitle();
                }
            }
        }
        MusicApi musicApi = new MusicApi();
        // Both error and success continue to showFailedPrompt, so the next screen does not depend
        // on how the post went.
        musicApi.postTags(getMActivity(), tagsString, new ResultCallbackAdapter<Object>() {
            @Override
            public void doError(int restType, int errorCode, String message) {
                showFailedPrompt();
            }

            @Override
            public void doSuccess(int restType, boolean fromCache, Object obj) {
                showFailedPrompt();
            }
        });
    }

    private void showFailedPrompt() {
        // When opened from settings, the unicast query is skipped and the unicast-tags screen
        // opens in view mode.
        if (fromMineSettings) {
            finishConfig(true);
            return;
        }
        UnicastTagApi unicastTagApi = new UnicastTagApi();
        // Errors, missing data, or data without selected tags lead to finishConfig(false); only
        // selected unicast tags lead to the user guide.
        unicastTagApi.requestTags(getMActivity(), MAX_TAG_COUNT, new ResultCallbackAdapter() {
            @Override
            public void doError(int restType, int errorCode, String message) {
                finishConfig(false);
            }

            @Override
            public void doSuccess(int restType, boolean fromCache, Object obj) {
                onUnicastTagsLoaded(restType, fromCache, (UnicastTagList) obj);
            }

            public void onUnicastTagsLoaded(int restType, boolean fromCache, UnicastTagList unicastTagList) {
                if (unicastTagList == null || unicastTagList.getData() == null) {
                    finishConfig(false);
                    return;
                }
                if (unicastTagList.getData().containsSelectedTags()) {
                    showDisconnectedPrompt();
                } else {
                    finishConfig(false);
                }
            }
        });
    }

    /**
     * Opens the unicast-tags screen with the given flag and closes this activity, so it leaves the
     * back stack.
     */
    private void finishConfig(boolean viewUnicast) {
        ConnectNavigator.showUnicastTags(getMActivity(), device, viewUnicast);
        getMActivity().finish();
    }

    /**
     * Opens the user guide for the same device and closes this activity.
     */
    private void showDisconnectedPrompt() {
        ConnectNavigator.showUserGuide(getMActivity(), device);
        getMActivity().finish();
    }
}
