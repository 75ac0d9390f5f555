/*
 * Turns a server result code into a toast for the user. showResError handles the codes that mean
 * the same for every request, and in debug builds shows the raw numbers instead. Any other code
 * goes to showError, which picks a message first by request index and then by code, so one code
 * such as -80 means different things for different requests. A pair with no entry shows nothing.
 */
package com.zalverix.coach.activity.changdi;

import com.zalverix.coach.main.APPContext;
import com.zalverix.coach.utils.ShareData;

public class ErrorShowToast {
	/**
	 * Sends showError's messages through ShareData.showToast, the same call showResError makes
	 * directly.
	 */
	private static void showErrorToast(String text) {
		ShareData.showToast(text);
	}
	/** The error codes every request shares. */
	public static void showResError(int index, int res) {
		// Debug builds show the raw index and res instead of a message.
		if (APPContext.IS_DEBUG) {
			// For example, index 4006 with res -81 shows "[index:4006,res:-81]".
			ShareData.showToast("[index:" + index + ",res:" + res + "]");
		} else {
			// Only these codes get a fixed message whatever the request. -4, codes from -12 down
			// other than -255, and all non-negative codes go to showError.
			switch (res) {
				case -10:
					ShareData.showToast("密码错误");
					break;

				case -9:
					ShareData.showToast("账号不存在");
					break;

				case -6:
					ShareData.showToast("手机号码不存在");
					break;

				case -5:
					ShareData.showToast("手机号码已存在");
					break;

				case -7:
					ShareData.showToast("手机号码格式错误");
					break;

				case -8:
					ShareData.showToast("请求类型错误");
					break;

				case -11:
					ShareData.showToast("验证码错误");
					break;

				case -255:
					ShareData.showToast("未知错误");
					break;


				case -2:
					ShareData.showToast("处理错误");
					break;

				case -3:
					ShareData.showToast("错误请求");
					break;

				case -1:
					ShareData.showToast("请求参数错误:");
					break;

				// Codes not listed here go to showError together with the request index.
				default:
					showError(index,res);
					break;
			}

		}
	}

	/**
	 * Indexes with no case here, such as 1005 and 3007 that BaseHttp's helpers send, show nothing.
	 * So does a code with no branch under a matched index.
	 */
	public static void showError(int index, int error) {
		switch (index) {

		// Most cases test -80, but 3001, 3024 and 4005 use -81 as their only code. Check the code
		// in each case before reusing a message.
		case 1007:
			if (error == -80) {
				showErrorToast("手机号或验证码错误");
			}
			break;
		case 1010:
			if (error == -80) {
				showErrorToast("手机号或验证码错误");
			}
			break;
			
		case 2001:
			if (error == -80) {
				showErrorToast("已收藏");
			}
			break;
		case 2007:
			if (error == -80) {
				showErrorToast("已存在");
			}
			break;
		case 2009:
			if (error == -80) {
				showErrorToast("已存在");
			}
			break;
		case 2010:
			if (error == -80) {
				showErrorToast("不存在");
			}
			break;
		case 2011:
			if (error == -80) {
				showErrorToast("用户设置了不进行排名");
			}
			break;
		case 3001:
			if (error == -81) {
				showErrorToast("不能加自己为好友");
			}
			break;
		case 3004:
			if (error == -80) {
				showErrorToast("你不是群主不能修改群资料");
			}
			break;
		case 3006:
			if (error == -80) {
				showErrorToast("你不能解散此群");
			}
			break;
		// 3009 separates -80 from -82; the same -82 under 3027 and 4010 carries a different
		// message.
		case 3009:
			if (error == -80) {
				showErrorToast("权限不够");
			}else if(error==-82){
				showErrorToast("群成员已满");
			}
			break;
		case 3011:
			if (error == -80) {
				showErrorToast("权限不够");
			}
			break;
		case 3013:
			if (error == -80) {
				showErrorToast("权限不够");
			}
			break;

		case 3018:
			if (error == -80) {
				showErrorToast("赞了");
			}
			break;
		case 3019:
			if (error == -80) {
				showErrorToast("内容不能为空");
			}
			break;
		case 3023:
			if (error == -80) {
				showErrorToast("不存在");
			}
			break;
		case 3024:
			if (error == -81) {
				showErrorToast("不存在");
			}
			break;
			
			
		case 3027:
			if (error == -80) {
				showErrorToast("不存在");
			} else if (error == -81) {
				showErrorToast("活动已关闭");
			} else if (error == -82) {
				showErrorToast("成员已满");
			}
			break;
		case 3029:
			if (error == -80) {
				showErrorToast("人员不存在");
			}
			break;
		case 3030:
			if (error == -80) {
				showErrorToast("还未参加此活动");
			}
			break;
		case 3037:
			if (error == -80) {
				showErrorToast("不存在");
			}
			break;
		case 3038:
			if (error == -80) {
				showErrorToast("不存在");
			}
			break;
		case 4005:
			if (error == -81) {
				showErrorToast("锁定失败，已被其他人预订");
			}
			break;
		case 4006:
			if (error == -80) {
				showErrorToast("订单失效");
			} else if (error == -81) {
				showErrorToast("不是你的订单");
			}
			break;
		case 4007:
			if (error == -80) {
				showErrorToast("订单已取消");
			} else if (error == -81) {
				showErrorToast("不是你的订单");
			} else if (error == -85) {
				showErrorToast("两小时之内不能取消");
			} else if (error == -85) {
				showErrorToast("不能取消");
			}
			break;
		case 4008:
			if (error == -80) {
				showErrorToast("订单已取消");
			} else if (error == -81) {
				showErrorToast("不是你的订单");
			}
			break;
		case 4009:
			if (error == -80) {
				showErrorToast("订单失效");
			} else if (error == -81) {
				showErrorToast("不是你的订单");
			}
			break;
		case 4010:
			if (error == -80) {
				showErrorToast("订单失效");
			} else if (error == -81) {
				showErrorToast("不是你的订单");
			} else if (error == -82) {
				showErrorToast("订单已撤销");
			}
			break;
		case 4011:
			if (error == -80) {
				showErrorToast("订单无法取消");
			} else if (error == -81) {
				showErrorToast("不是你的订单");
			}
			break;
		case 4023:
			if (error == -80) {
				showErrorToast("订单失效");
			} else if (error == -81) {
				showErrorToast("未知订单");
			}
			break;
		// 5026 and 5027 show the same three messages on different codes. The pending-review
		// message is -83 for 5026 but -82 for 5027, and the class-not-started message is -84 for
		// 5026 but -83 for 5027.
		case 5026:
			if (error == -81) {
				showErrorToast("您还有未支付订单");
			} else if (error == -83) {
				showErrorToast("您已有多笔待审核订单");
			} else if (error == -84) {
				showErrorToast("您选择的班级未开班");
			}
			break;
		case 5027:
			if (error == -81) {
				showErrorToast("您还有未支付订单");
			} else if (error == -82) {
				showErrorToast("您已有多笔待审核订单");
			} else if (error == -83) {
				showErrorToast("您选择的班级未开班");
			}
			break;
		// 5032 and 5038 share one table for cancelling, and 5033 to 5037 share another for paying.
		// Both use -81 to -84, and the two tables differ only at -83 and -84.
		case 5032://订单不存在或取消
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已取消");
			} else if (error == -84) {
				showErrorToast("订单不能取消");
			}
			break;
		case 5033://订单不存在或支付
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已支付");
			} else if (error == -84) {
				showErrorToast("订单无法支付");
			}
			break;
		case 5034:
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已支付");
			} else if (error == -84) {
				showErrorToast("订单无法支付");
			}
			break;
		case 5035:
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已支付");
			} else if (error == -84) {
				showErrorToast("订单无法支付");
			}
			break;
		case 5036:
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已支付");
			} else if (error == -84) {
				showErrorToast("订单无法支付");
			}
			break;
		case 5037:
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已支付");
			} else if (error == -84) {
				showErrorToast("订单无法支付");
			}
			break;
		case 5038: //不存在或订单已取消
			if (error == -81) {
				showErrorToast("订单不存在");
			} else if (error == -82) {
				showErrorToast("不是您的订单");
			} else if (error == -83) {
				showErrorToast("订单已取消");
			} else if (error == -84) {
				showErrorToast("订单不能取消");
			}
			break;
		// 5040 and 5041 have no -82 branch, so that code shows nothing for them.
		case 5040:
			 if (error == -81) {
					showErrorToast("订单不存在");
				}else if (error == -83) {
					showErrorToast("订单不能取消");
				}
			break;
		case 5041:
			if (error == -81) {
				showErrorToast("订单不存在");
			}else if (error == -83) {
				showErrorToast("订单不能取消");
			}
			break;
	  }
	}
}
