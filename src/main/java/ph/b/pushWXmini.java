/*
 * Opens a WeChat mini program through the WeChat Open SDK, using the Activity given to the
 * constructor. pushWXminiBegin builds and sends the launch request. The event handler methods are
 * empty, so results are not handled here.
 */
package ph.b;

import android.app.Activity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class pushWXmini implements IWXAPIEventHandler {


    Activity activity;
    public pushWXmini(){

    }
    public pushWXmini(Activity act) {
        this.activity = act;
    }
    public void pushWXminiBegin(String query,String path,String wxType,String appid,String userName){
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appid);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName; //拉起的小程序的id
        // The query is joined with "?". Path "pages/index" with query "id=7" becomes
        // "pages/index?id=7".
        req.path =path+"?"+query;    //拉起小程序页面的可带参路径
        // wxType must be numeric text, or Integer.valueOf throws NumberFormatException before
        // anything is sent.
        req.miniprogramType = Integer.valueOf(wxType);//可选打开 开发版，体验版和正式版
        api.sendReq(req);

    }


    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {

    }
}
