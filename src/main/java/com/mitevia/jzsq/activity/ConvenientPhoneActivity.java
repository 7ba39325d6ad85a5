/*
 * Lists either service phone numbers or contact numbers, chosen by the "FormWhichAcivity" extra
 * ("ConvenientPhone" or "ContactUs"). That value sets the title, the request's Type field and the
 * empty-result toast. getAllConvenientPhoneNumber posts the request through
 * WebServiceUtil.getServiceResponse on a worker thread. The main-thread handler then parses a 105
 * reply into clientList and binds it to the list, or shows a toast for codes 103 and 107. Tapping
 * a row dials that entry's phone. The SectionIndexer methods map first sort letters to positions
 * in clientList, and filledData can build those letters from the first character's pinyin.
 */
package com.mitevia.jzsq.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mitevia.jzsq.activity.base.BaseActivity;
import com.mitevia.jzsq.adapter.SortGroupMemberAdapter;
import com.mitevia.jzsq.bean.ClientCodeBean;
import com.mitevia.jzsq.bean.StaticBean;
import com.mitevia.jzsq.util.CommonUtils;
import com.mitevia.jzsq.util.CustomProgressDialog;
import com.mitevia.jzsq.util.PinyinComparator;
import com.mitevia.jzsq.util.SQTUtil;
import com.mitevia.jzsq.util.ToastUtil;
import com.mitevia.jzsq.webservice.WebServiceUtil;
import com.lanvezo.activity.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 便民电话
 */
public class ConvenientPhoneActivity extends BaseActivity implements View.OnClickListener, SectionIndexer {
    private static final String tag = ConvenientPhoneActivity.class.getSimpleName(); // 打印Log的标记
    private List<ClientCodeBean> clientList;
    /**
     * Set to the same list object as clientList after a non-empty load; row clicks index into it.
     */
    private List<ClientCodeBean> sortedClientList;
    private SortGroupMemberAdapter clientAdapter;
    private PinyinComparator pinyinComparator;
    private CustomProgressDialog progressDialog; // 加载框
    private Handler handler;
    private String methodName; // 要访问Webservice的方法名
    private String nameSpace; // 命名空间
    private ImageButton ibBack;
    private TextView tvTitle;
    private ListView lvConvenientPhone;
    /**
     * Any value other than the two checked strings leaves the title unset, sends no Type, and
     * shows no toast when the result is empty.
     */
    private String fromWhere;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setUpViewAndData() {
        setContentView(R.layout.jz_list_convenientphone_activity);
        // Read before initViewAndSetListener because the title depends on it.
        fromWhere = getIntent().getStringExtra("FormWhichAcivity");
        initViewAndSetListener();
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The loading dialog closes for every message, before the switch on its code.
                stopProgressDialog();
                switch (msg.what) {
                    case 105:
                        // On code 105, msg.obj holds the response text. A parse failure only
                        // prints the exception and leaves clientList as it was.
                        parseClientInfo((String) msg.obj);
                        if (CommonUtils.isEmpty(clientList)) {
                            if ("ConvenientPhone".equals(fromWhere)) {
                                ToastUtil.toastShort(ConvenientPhoneActivity.this, "暂时没有便民电话");
                            } else if ("ContactUs".equals(fromWhere)) {
                                ToastUtil.toastShort(ConvenientPhoneActivity.this, "暂时没有联系方式");
                            }
                        } else {
                            // The adapter and the click listener share this one list with the
                            // SectionIndexer methods.
                            sortedClientList = clientList;
                            clientAdapter = new SortGroupMemberAdapter(ConvenientPhoneActivity.this, sortedClientList);
                            lvConvenientPhone.setAdapter(clientAdapter);
                        }
                        break;
                    case 103:
                        ToastUtil.toastShort(ConvenientPhoneActivity.this, "没有进行住户认证");
                        break;
                    case 107:
                        // Code 107 carries its message text in msg.obj, shown as is.
                        ToastUtil.toastShort(ConvenientPhoneActivity.this, msg.obj + "");
                        break;
                    default:
                        break;
                }
            }
        };
        // Called only after `handler` is assigned, because the worker thread posts its reply to
        // it.
        getAllConvenientPhoneNumber();
    }

    private void parseClientInfo(String obj) {
        try {
            clientList = SQTUtil.getClientList(obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getAllConvenientPhoneNumber() {
        // Without a network only a toast is shown; no dialog is opened and no request is sent.
        if (!CommonUtils.isNetworkAvailable(this)) {
            ToastUtil.toastShort(this, "没有连接网络");
        } else {
            startProgressDialog();
            nameSpace = "http://tempuri.org/";
            methodName = "GetServicePhoneList";
            JSONObject params = new JSONObject();
            try {
                params.put("UserId", StaticBean.USERID);
                if ("ConvenientPhone".equals(fromWhere)) {
                    // Type 0 asks for service phones and Type 1 asks for contact numbers.
                    params.put("Type", 0);
                } else if ("ContactUs".equals(fromWhere)) {
                    params.put("Type", 1);
                }
                params.put("CommunityID", CommonUtils.getDefaultCommunityId(this));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            final String strEntity = new String(params.toString());
            System.out.println(strEntity + "-----------------------------");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The handler's cases expect the reply codes 105, 103 and 107.
                    WebServiceUtil.getServiceResponse(nameSpace, methodName, strEntity, 202, handler);
                }
            }).start();
        }
    }

    /**
     * 1.初始化控件 2.设置对应事件监听
     */
    private void initViewAndSetListener() {
        ibBack = (ImageButton) findViewById(R.id.ibBack);
        ibBack.setImageResource(R.drawable.d_topback);
        ibBack.setVisibility(View.VISIBLE);
        ibBack.setBackgroundResource(R.drawable.btn_back_bg);
        ibBack.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        if ("ConvenientPhone".equals(fromWhere)) {
            tvTitle.setText("便民电话");
        } else if ("ContactUs".equals(fromWhere)) {
            tvTitle.setText("联系我们");
        }
        pinyinComparator = new PinyinComparator();
        lvConvenientPhone = (ListView) findViewById(R.id.lvVistorPassHistory);
        lvConvenientPhone.setDividerHeight(1);
        lvConvenientPhone.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows only exist after a non-empty load has set sortedClientList, so `position`
                // indexes that list.
                CommonUtils.turnToDialPhone(ConvenientPhoneActivity.this, sortedClientList.get(position).getPhone());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibBack:
                finish();
                break;
        }
    }

    /**
     * 为ListView填充数据
     *
     * @param data 数据源
     * @return 带有排序首字母的数据
     */
    private List<ClientCodeBean> filledData(List<ClientCodeBean> data) {
        // Builds new beans holding only the name and phone, each with a sort letter. An empty name
        // gets "#". Otherwise the first letter of the first character's pinyin is used, uppercased
        // when it matches the letter class. For example, a pinyin beginning with "z" gives "Z",
        // and one beginning with a digit gives "#".
        List<ClientCodeBean> mSortList = new ArrayList<ClientCodeBean>();
        for (int i = 0; i < data.size(); i++) {
            ClientCodeBean sortModel = new ClientCodeBean();
            sortModel.setName(data.get(i).getName());
            sortModel.setPhone(data.get(i).getPhone());
            if (TextUtils.isEmpty(data.get(i).getName())) {
                sortModel.setSortLetters("#");
                mSortList.add(sortModel);
            } else {
                // 汉字转换成拼音
                String sortString = CommonUtils.getChinesePinYin(data.get(i).getName().charAt(0)).substring(0, 1);
                // 正则表达式，判断首字母是否是英文字母
                if (sortString.matches("[A-Z|a-z]")) {
                    sortModel.setSortLetters(sortString.toUpperCase());
                } else {
                    sortModel.setSortLetters("#");
                }
                mSortList.add(sortModel);
            }
        }
        return mSortList;
    }

    @Override
    public Object[] getSections() {
        // No section labels are supplied; only the position and section lookups are implemented.
        return null;
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Compares each entry's uppercased first sort character with sectionIndex as a char code,
        // so 65 matches 'A'. Returns the first match or -1, and needs every entry to have a
        // non-empty sort letter.
        for (int i = 0; i < clientList.size(); i++) {
            String sortStr = clientList.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Returns the char code of the entry's sort letter, so an entry sorted under 'B' gives 66,
        // the value getPositionForSection expects.
        return clientList.get(position).getSortLetters().charAt(0);
    }
}
