package com.baidu.duer.smartmate.view.IndexBar.helper;

import com.baidu.duer.smartmate.view.IndexBar.bean.IndexItem;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Spells entries out in pinyin, files them under their first letter ("#" for anything else) and
 * sorts them A to Z with "#" last.
 */
public class IndexBarDataHelper {

    public static final String OTHER = "#";

    private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

    public IndexBarDataHelper() {
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
    }

    public String toPinyin(String text) {
        StringBuilder sb = new StringBuilder();
        if (text == null) {
            return "";
        }
        for (char c : text.trim().toCharArray()) {
            String[] spelt = null;
            try {
                spelt = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (Exception e) {
                // not a spellable character: kept as it is
            }
            sb.append(spelt != null && spelt.length > 0 ? spelt[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return sb.toString();
    }

    /**
     * Sets pinyin and tag on every entry that needs them, then sorts those entries; entries with a
     * tag of their own keep their place at the front.
     */
    public void sortSourceDatas(List<? extends IndexItem> items) {
        if (items == null) {
            return;
        }
        List<IndexItem> fixed = new ArrayList<>();
        List<IndexItem> spelt = new ArrayList<>();
        for (IndexItem item : items) {
            if (!item.isNeedToPinyin()) {
                fixed.add(item);
                continue;
            }
            String pinyin = toPinyin(item.getTarget());
            item.setIndexPinyin(pinyin);
            char first = pinyin.isEmpty() ? ' ' : pinyin.charAt(0);
            item.setIndexTag(first >= 'A' && first <= 'Z' ? String.valueOf(first) : OTHER);
            spelt.add(item);
        }
        Collections.sort(spelt, new Comparator<IndexItem>() {
            @Override
            public int compare(IndexItem a, IndexItem b) {
                boolean ao = OTHER.equals(a.getIndexTag());
                boolean bo = OTHER.equals(b.getIndexTag());
                if (ao != bo) {
                    return ao ? 1 : -1;
                }
                return a.getIndexPinyin().compareTo(b.getIndexPinyin());
            }
        });
        List<IndexItem> all = new ArrayList<>(fixed);
        all.addAll(spelt);
        @SuppressWarnings("unchecked")
        List<IndexItem> target = (List<IndexItem>) items;
        target.clear();
        target.addAll(all);
    }
}
