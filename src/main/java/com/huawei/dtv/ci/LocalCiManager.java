/*
 * Adapts the IxraRia CI interface to one CICommandExecutor: card status, the MMI menu (titles,
 * choice count and text, entering, leaving and closing menus) and enquiry prompts (length, blind
 * mode, content, answer) each map to the executor method of the same name, as does the TS pass-by
 * switch.
 */
package com.huawei.dtv.ci;

import com.huawei.dtv.commandexecutor.CICommandExecutor;

import ixraria.CardStatus;
import ixraria.IxraRia;
import ixraria.MmiType;

/**
 * Keeps no state of its own. Every call goes straight to CICommandExecutor, and its results and
 * return codes are returned unchanged.
 */
public class LocalCiManager extends IxraRia {
    private static final String TAG = "LocalCiManager";
    private CICommandExecutor mCICommandExecutor = null;

    /**
     * Each manager builds its own executor here; the field is not reassigned afterwards, so the
     * calls below never see it null.
     */
    public LocalCiManager() {
        mCICommandExecutor = new CICommandExecutor();
    }

    @Override
    public CardStatus ciGetCardStatus() {
        return mCICommandExecutor.ciGetCardStatus();
    }

    @Override
    public String ciGetMenuTitle() {
        return mCICommandExecutor.ciGetMenuTitle();
    }

    @Override
    public String ciGetMenuSubTitle() {
        return mCICommandExecutor.ciGetMenuSubTitle();
    }

    @Override
    public String ciGetMenuBottomTitle() {
        return mCICommandExecutor.ciGetMenuBottomTitle();
    }

    @Override
    public int ciGetMenuChoiceNum() {
        return mCICommandExecutor.ciGetMenuChoiceNum();
    }

    /**
     * The choice id is passed through as is; no range check against ciGetMenuChoiceNum is made
     * here.
     */
    @Override
    public String ciGetMenuChoiceText(int id) {
        return mCICommandExecutor.ciGetMenuChoiceText(id);
    }

    /**
     * The index is forwarded unchecked, as with the choice text.
     */
    @Override
    public int ciEnterSubMenu(int index) {
        return mCICommandExecutor.ciEnterSubMenu(index);
    }

    @Override
    public int ciBackToPreMenu() {
        return mCICommandExecutor.ciBackToPreMenu();
    }

    @Override
    public int ciEnterMainMenu() {
        return mCICommandExecutor.ciEnterMainMenu();
    }

    @Override
    public int ciCloseMenu() {
        return mCICommandExecutor.ciCloseMenu();
    }

    @Override
    public boolean ciIsMenuShow() {
        return mCICommandExecutor.ciIsMenuShow();
    }

    @Override
    public MmiType ciGetCurMMIType() {
        return mCICommandExecutor.ciGetCurMMIType();
    }

    @Override
    public boolean ciIsMenuHaveDate() {
        return mCICommandExecutor.ciIsMenuHaveDate();
    }

    @Override
    public int ciGetEnqLength() {
        return mCICommandExecutor.ciGetEnqLength();
    }

    @Override
    public boolean ciGetEnqBlindMode() {
        return mCICommandExecutor.ciGetEnqBlindMode();
    }

    @Override
    public String ciGetEnqContent() {
        return mCICommandExecutor.ciGetEnqContent();
    }

    /**
     * The answer string goes to the executor unchanged, null and empty included.
     */
    @Override
    public int ciSetEnqAnswer(String enqAnswer) {
        return mCICommandExecutor.ciSetEnqAnswer(enqAnswer);
    }

    @Override
    public int ciSetTsPassbyMode(boolean enable) {
        return mCICommandExecutor.ciSetTsPassbyMode(enable);
    }
}
