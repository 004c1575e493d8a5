/*
 * Shows the voice tones as a list, with a check mark and colour on the selected tone and a save
 * action in the title bar. The list comes from the launching intent under "tone-list" and is
 * copied into the tones field the adapter draws from. A tap sends a copy of the list to the
 * presenter, which sets the checked flags and returns the list through updateBoxToneView. While
 * drawing, the adapter records the checked tone in selectedTone, which the save action hands to
 * the presenter. A successful save ends in showAppAccountSetting, which finishes the activity with
 * RESULT_OK.
 */
package com.baidu.duer.smartmate.setting.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.baidu.duer.sdk.res.R;
import com.baidu.duer.libcore.adapter.BaseListAdapter;
import com.baidu.duer.libcore.adapter.ListViewHolder;
import com.baidu.duer.libcore.util.FastClickGuard;
import com.baidu.duer.libcore.util.ToastUtils;
import com.baidu.duer.smartmate.base.ui.SwipeListBaseFragment;
import com.baidu.duer.smartmate.setting.tone.ToneSettingContract;
import com.baidu.duer.smartmate.setting.tone.ToneSettingPresenter;
import com.baidu.duer.smartmate.setting.bean.VoiceBoxTone;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief 音色设置
 */
public class ToneSettingFragment extends SwipeListBaseFragment implements
        ToneSettingContract.View {

    /**
     * Created in onViewCreated, so it is null before that; refreshData and onStop check for this.
     */
    ToneSettingContract.Presenter presenter;

    /**
     * Set only inside the adapter's convert when a checked row is drawn and never cleared, so it
     * stays null until a checked row is drawn.
     */
    private VoiceBoxTone selectedTone;

    /**
     * The adapter is built on this exact list; updateTones clears and refills it in place instead
     * of replacing it, so the adapter keeps seeing current data.
     */
    List<VoiceBoxTone> tones = new ArrayList<>();

    @Override
    public void onViewCreated(View v) {
        presenter = new ToneSettingPresenter(this, getMActivity());

        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The copy is needed because updateTones clears the tones field before adding the
                // given list; passing the field itself would leave it empty. The copy still holds
                // the same tone objects.
                List<VoiceBoxTone> list = new ArrayList<>();
                list.addAll(tones);
                presenter.selectTone(position, list);
            }
        });

        getActivityProxy().getTitleBar().setRightActionTextView(R.string.save,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Taps in quick succession are dropped so that the save command is not
                        // sent twice.
                        if (FastClickGuard.isFastClick()) {
                            return;
                        }

                        presenter.saveTone(selectedTone);
                    }
                });

        // Runs before updateTones, which calls getAdapter().notifyDataSetChanged().
        setAdapter();

        // The launching intent must carry extras with a serializable ArrayList under "tone-list".
        // This local variable hides the field of the same name.
        ArrayList<VoiceBoxTone> tones = (ArrayList<VoiceBoxTone>) getMActivity().getIntent()
                .getExtras().getSerializable("tone-list");
        updateTones(tones);
    }


    @Override
    public BaseAdapter buildAdapter() {
        BaseAdapter adapter = new BaseListAdapter<VoiceBoxTone>(getMActivity(),
                R.layout.du_item_voice_box_tone, tones) {
            @Override
            protected void convert(ListViewHolder holder, VoiceBoxTone item, int position) {
                holder.setText(R.id.voice_box_tone_item, item.getVoiceBoxTone());
                if (item.isChecked()) {
                    holder.setVisible(R.id.voice_box_tone_checked, true);
                    holder.setTextColor(R.id.voice_box_tone_item,
                            getResources().getColor(R.color.checked_voice));
                    // Drawing a row has a side effect: the checked tone becomes the one the save
                    // action sends.
                    selectedTone = item;
                } else {
                    holder.setVisible(R.id.voice_box_tone_checked, false);
                    holder.setTextColor(R.id.voice_box_tone_item,
                            getResources().getColor(R.color.unchecked_voice));
                }
            }
        };
        return adapter;
    }


    @Override
    public void refreshData() {
        if (presenter != null) {
            presenter.start();
        }
    }

    @Override
    public void showPreLoading() {
    }

    @Override
    public void onStop() {
        if (presenter != null) {
            // Resets the presenter's command sender each time the fragment stops.
            presenter.destroy();
        }
        super.onStop();
    }

    @Override
    public void showFailedError(int errorResult) {
        ToastUtils.showWarningToast(getContext(), "error" + errorResult);
    }

    @Override
    public void hideLoading() {
        onRefreshComplete();
    }

    @Override
    public boolean openSwipeRefresh() {
        // Turns off pull-to-refresh, so refreshData is not triggered by a swipe.
        return false;
    }

    @Override
    public void onSuccessResult(boolean success, List<VoiceBoxTone> responseObject) {
        updateTones(responseObject);
    }

    /**
     * Clears and refills the shared list in place, then tells the adapter to redraw, which also
     * updates selectedTone.
     */
    private void updateTones(List<VoiceBoxTone> responseObject) {
        tones.clear();
        tones.addAll(responseObject);
        getAdapter().notifyDataSetChanged();
    }

    @Override
    public void showAppAccountSetting(VoiceBoxTone currentSelectedTone) {
        Intent intent = new Intent();
        // The result intent has no extras, so the caller learns only that the save finished.
        getMActivity().setResult(Activity.RESULT_OK, intent);
        getMActivity().finish();
    }

    @Override
    public void updateBoxToneView(List<VoiceBoxTone> responseObject) {
        updateTones(responseObject);
    }

}
