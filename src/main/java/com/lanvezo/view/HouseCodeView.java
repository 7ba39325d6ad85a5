/*
 * Shows a loading bar and then a spinner of the user's houses, fetched from a web-service method
 * using the current user id. After any constructor has inflated the view, a caller invokes
 * getHouseList. The request callback fills the public houseList and builds the spinner adapter
 * from the house names. It also wires up selection, so a registered
 * OnHouseListItemSelectedListener receives the position and the matching HouseBean. The
 * setShowAllRoom flag is read when the reply arrives, so it must be set before then to control the
 * leading all-rooms entry.
 */
package com.lanvezo.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitevia.jzsq.bean.HouseListBean;
import com.mitevia.jzsq.bean.HouseListBean.HouseBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.requestmanger.RequestManager;
import com.mitevia.requestmanger.callback.webservice.WebServiceJsonCallback;
import com.mitevia.requestmanger.error.RequestException;
import com.mitevia.requestmanger.request.webservice.WebServiceRequest;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseCodeView extends LinearLayout {

    private Context mContext;
    private TextView tvRoomCode;
    private RelativeLayout rlRoomCode;
    private ProgressBar pbLoading;
    private CustomerSpinner spHouses;
    private Dialog dialog;
    private CustomProgressDialog progressDialog;

    /**
     * Read in onResponse: when true and more than one house comes back, an all-rooms entry is put
     * at position 0.
     */
    private boolean showAllRoom = true; //是否显示所有房间

    /**
     * Optional, and read only when a row is selected, so it may be registered before or after
     * getHouseList.
     */
    private OnHouseListItemSelectedListener onHouseListItemSelectedListener;
    private String nameSpace = "http://tempuri.org/";
    private String methodName = "GetUserHouses";
    /**
     * Replaced by the reply's list on each successful non-empty response and empty until then;
     * public, so callers read it directly.
     */
    public List<HouseBean> houseList = new ArrayList<>();

    public HouseCodeView(Context context) {
        this(context, null);
    }

    public HouseCodeView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors pass through here, so the layout is inflated and the child views
     * are found before any other method can run.
     */
    public HouseCodeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        initView();

    }

    private void initView() {
        // Inflated with this view as parent and attached, so the housecode layout's children
        // become children of this LinearLayout.
        View view = LayoutInflater.from(mContext).inflate(R.layout.housecode, this, true);
        tvRoomCode = (TextView) view.findViewById(R.id.tv_roomcode);
        //	默认不显示楼号与房间号
        tvRoomCode.setVisibility(View.GONE);

        rlRoomCode = (RelativeLayout) view.findViewById(R.id.rl_roomcode);
        pbLoading = (ProgressBar) view.findViewById(R.id.pb_loading);
        spHouses = (CustomerSpinner) view.findViewById(R.id.spinner_houses);
    }

    public void setShowAllRoom(boolean showAllRoom) {
        this.showAllRoom = showAllRoom;
    }
    // 获取房间列表放入spinner中
    public void getHouseList(){
        // With no network nothing is requested, and the loading bar and spinner keep their current
        // visibility.
        if (!CommonUtils.isNetworkAvailable(mContext)){
            ToastUtil.toastShort(mContext, "没有连接网络");
        }else{

            // The spinner stays hidden while the request runs; only the success branch of
            // onResponse shows it again.
            pbLoading.setVisibility(View.VISIBLE) ;
            spHouses.setVisibility(View.GONE) ;

            // The request body is a JSON object whose only field is userid, taken from
            // StaticBean.USERID, sent in string form to the GetUserHouses method in the nameSpace
            // namespace.
            JSONObject param = new JSONObject();
            try {
                param.put("userid", StaticBean.USERID);
            } catch (JSONException e) {
                e.printStackTrace();
            }String se = new String(param.toString());
            // 封装请求参数
            WebServiceRequest request = new WebServiceRequest(StaticBean.URL,
                    nameSpace, methodName, se);
            // 定义这次请求的回调接口
            request.setCallback(new WebServiceJsonCallback<HouseListBean>() {
                // Only defers to the base callback and adds no preparation of its own.
                @Override
                public HouseListBean onPreRequest() {
                    return super.onPreRequest();
                }

                @Override
                public void onResponse(final HouseListBean houseListBean) {
                    // 处理请求返回的结果
                    if (houseListBean.isSuccess()){
                        // An unsuccessful reply, or a null or empty house list, falls through
                        // without any message to the user.
                        if (houseListBean.getHouses()!=null && houseListBean.getHouses().size()>0){
                            houseList = houseListBean.getHouses();

                            // With 3 houses the spinner shows 4 rows, the first being the
                            // all-rooms entry; with 1 house it shows only that house, even when
                            // showAllRoom is true.
                            if (showAllRoom && houseList.size() >1) {
                                houseList.add(0, new HouseBean(0, "全部房间"));
                            }
                            // Names are copied in list order, so spinner position i matches
                            // houseList index i, the all-rooms entry included.
                            ArrayList<String> houseNameList = new ArrayList<>();
                            for (HouseBean houseBean : houseList){
                                houseNameList.add(houseBean.getName());
                            }
                            if (houseNameList !=null && houseNameList.size() >0){
                                //填充数据初始化spinner
                                ArrayAdapter adapter = new ArrayAdapter(mContext,
                                        R.layout.myspinner, houseNameList);
                                // Apart from onError, the progress bar is hidden only on this
                                // path; an unsuccessful or empty response leaves it showing and
                                // the spinner hidden.
                                pbLoading.setVisibility(View.GONE) ;
                                spHouses.setVisibility(View.VISIBLE) ;
                                spHouses.setList(houseNameList);
                                spHouses.setAdapter(adapter);
                                // Each successful load attaches a new selection listener,
                                // replacing the one from any earlier load.
                                spHouses.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                                    @Override
                                    public void onItemSelected(AdapterView<?> parent, View view,
                                                               int position, long id) {
                                        // The position indexes the list returned by the reply's
                                        // getHouses(), which is the list houseList was set from; a
                                        // null entry or an unset listener skips the callback.
                                        HouseBean houseBean = houseListBean.getHouses().get(position);
                                        if (houseBean != null && onHouseListItemSelectedListener != null){
                                            onHouseListItemSelectedListener.onHouseListItemSelected(position, houseBean);
                                        }
                                    }

                                    @Override
                                    public void onNothingSelected(AdapterView<?> adapterView) {

                                    }
                                });
                            }

                        }

                    }

                }

                // On an error the loading state is left and a short message is shown; the spinner
                // stays hidden, since it has no list to open.
                @Override
                public void onError(RequestException ex) {
                    pbLoading.setVisibility(View.GONE) ;
                    ToastUtil.toastShort(mContext, "获取房间列表失败");
                }
            });

            // 发送请求
            RequestManager.getInstance().performRequest(request);
        }


    }

    /**
     * Stores the listener read by onItemSelected; passing null turns the callback off.
     */
    public void setOnHouseListItemSelectedListener(OnHouseListItemSelectedListener listItemSelectedListener){
        this.onHouseListItemSelectedListener = listItemSelectedListener;
    }

    /**
     * Receives the spinner position, counting the all-rooms entry at 0 when it was added, and the
     * HouseBean at that position.
     */
    public interface OnHouseListItemSelectedListener{
        void onHouseListItemSelected(int position, HouseBean houseBean);
    }

}
