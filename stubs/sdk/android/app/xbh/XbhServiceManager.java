// Stand-in for the XBH middleware system service "xbh" (android.app.xbh.XbhServiceManager of XBH
// firmware): hands out the function interface set on it.
package android.app.xbh;

import xbh.platform.middleware.IXBHFunctionAidlInterface;

public class XbhServiceManager {
    private final IXBHFunctionAidlInterface funcApi;

    public XbhServiceManager(IXBHFunctionAidlInterface funcApi) {
        this.funcApi = funcApi;
    }

    public IXBHFunctionAidlInterface getFuncAPI() {
        return funcApi;
    }
}
