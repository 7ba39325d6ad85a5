/*
 * An empty subclass that inherits all of its behaviour from the push library's JCommonService.
 */
package com.mitevia.jzsq.jpush;

import cn.jpush.android.service.JCommonService;

public class PushService extends JCommonService {

}
