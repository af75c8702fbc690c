/*
 * Drives a CI Plus module through a CIPlusCommandExecutor: menu navigation, enquiry prompts,
 * operator profile records, card status, and power or standby notices. Each override forwards its
 * arguments unchanged and returns the executor's result as is. The class holds no state beyond
 * that one executor, so any order between calls, such as entering a menu before reading its items,
 * is left to the executor and the caller.
 */
package com.huawei.dtv.play;

import com.huawei.dtv.commandexecutor.CIPlusCommandExecutor;

import tv.player.api.CIPlusControl;
import tv.player.api.CIPlusOpInfo;

import java.util.List;

public class LocalCIPlus extends CIPlusControl {
    private static final String TAG = "LocalCIPlus";
    private CIPlusCommandExecutor mCIPlusCommandExecutor = null;

    /**
     * Each instance builds its own executor, and this class shares none between instances.
     */
    public LocalCIPlus() {
        mCIPlusCommandExecutor = new CIPlusCommandExecutor();
    }

    /**
     * itemPos is not range-checked here; it goes straight to the executor, so keeping it within
     * getCIPlusNumItem is up to the caller.
     */
    @Override
    public int answerCIPlusMenu(int itemPos) {
        return mCIPlusCommandExecutor.answerCIPlusMenu(itemPos);
    }

    @Override
    public int askCIPlusRelease() {
        return mCIPlusCommandExecutor.askCIPlusRelease();
    }

    @Override
    public int backCIPlusMenu() {
        return mCIPlusCommandExecutor.backCIPlusMenu();
    }

    @Override
    public int closeCIPlusMenu() {
        return mCIPlusCommandExecutor.closeCIPlusMenu();
    }

    /**
     * infoPos is passed on without a bounds check against getCIPlusOpInfoNum.
     */
    @Override
    public int deleteCIPlusOPInfo(int infoPos) {
        return mCIPlusCommandExecutor.deleteCIPlusOPInfo(infoPos);
    }

    /**
     * slot is forwarded unchanged, as in enterCIPlusOP and getCIPlusMenuStr; no validation happens
     * in this class.
     */
    @Override
    public int enterCIPlusMenu(int slot) {
        return mCIPlusCommandExecutor.enterCIPlusMenu(slot);
    }

    @Override
    public int enterCIPlusOP(int slot) {
        return mCIPlusCommandExecutor.enterCIPlusOP(slot);
    }

    @Override
    public int exitCIPlusOP() {
        return mCIPlusCommandExecutor.exitCIPlusOP();
    }

    @Override
    public int getCIMode() {
        return mCIPlusCommandExecutor.getCIMode();
    }

    @Override
    public String getCIPlusBottomText() {
        return mCIPlusCommandExecutor.getCIPlusBottomText();
    }

    @Override
    public List<Integer> getCIPlusCardStatus() {
        return mCIPlusCommandExecutor.getCIPlusCardStatus();
    }

    @Override
    public int getCIPlusEnqLength() {
        return mCIPlusCommandExecutor.getCIPlusEnqLength();
    }

    @Override
    public String getCIPlusEnqTitle() {
        return mCIPlusCommandExecutor.getCIPlusEnqTitle();
    }

    @Override
    public String getCIPlusItemText(int itemPos) {
        return mCIPlusCommandExecutor.getCIPlusItemText(itemPos);
    }

    @Override
    public String getCIPlusMenuStr(int slot) {
        return mCIPlusCommandExecutor.getCIPlusMenuStr(slot);
    }

    @Override
    public int getCIPlusNumItem() {
        return mCIPlusCommandExecutor.getCIPlusNumItem();
    }

    /**
     * startPos and size pass through untouched, with no clamping against getCIPlusOpInfoNum here,
     * so any out-of-range window is left to the executor.
     */
    @Override
    public List<CIPlusOpInfo> getCIPlusOpInfoList(int startPos,
        int size) {
        return mCIPlusCommandExecutor.getCIPlusOpInfoList(startPos, size);
    }

    @Override
    public int getCIPlusOpInfoNum() {
        return mCIPlusCommandExecutor.getCIPlusOpInfoNum();
    }

    @Override
    public String getCIPlusSubTitle() {
        return mCIPlusCommandExecutor.getCIPlusSubTitle();
    }

    @Override
    public String getCIPlusTitle() {
        return mCIPlusCommandExecutor.getCIPlusTitle();
    }

    @Override
    public int initCIPlus() {
        return mCIPlusCommandExecutor.initCIPlus();
    }

    @Override
    public boolean isCIPlusEnqHide() {
        return mCIPlusCommandExecutor.isCIPlusEnqHide();
    }

    @Override
    public boolean isCIPlusUpgrading() {
        return mCIPlusCommandExecutor.isCIPlusUpgrading();
    }

    @Override
    public int noticeCIPlusPowerDown() {
        return mCIPlusCommandExecutor.noticeCIPlusPowerDown();
    }

    /**
     * The enquiry answer goes to the executor as given, with no length check against
     * getCIPlusEnqLength.
     */
    @Override
    public int responseCIPlusEnq(String str) {
        return mCIPlusCommandExecutor.responseCIPlusEnq(str);
    }

    @Override
    public int setCIPlusStandbyMode(int mode) {
        return mCIPlusCommandExecutor.setCIPlusStandbyMode(mode);
    }

    @Override
    public int startCIPlusSearch() {
        return mCIPlusCommandExecutor.startCIPlusSearch();
    }
}
