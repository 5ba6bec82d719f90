package com.sp.sdk.service;

// 支付不回报结果（SDKActivity打开收银台后即关闭），故无方法
interface ISPPayCallback {
}
