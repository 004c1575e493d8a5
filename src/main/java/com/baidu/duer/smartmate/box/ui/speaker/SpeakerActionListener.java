/*
 * Declares three no-argument callbacks for primary, secondary and tertiary actions.
 */
package com.baidu.duer.smartmate.box.ui.speaker;

public interface SpeakerActionListener {

    void onTertiaryAction();

    void onPrimaryAction();

    void onSecondaryAction();

}
