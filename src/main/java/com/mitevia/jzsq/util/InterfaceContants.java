/*
 * Evaluation type codes, an evaluation request code and the intent keys that carry them;
 * RequestCode_Service_Evaluate is 0x12f here but 0x131 in IConstant.
 */
package com.mitevia.jzsq.util;

public interface InterfaceContants {
	int EvaluateType_Compaint = 0x191;
	int EvaluateType_Service_Apply = 0x192;
	int RequestCode_Service_Evaluate = 0x12f;
	// 从什么界面调用的评价，Key和Value
	String EvaluateOption = "evaluate_option";
	String EvaluateType = "EvaluateType";

}
