/*
 * Named command kinds with no explicit codes, so their ordinal() values shift if the constants are
 * reordered.
 */
package com.selsabex.message;

public enum CommandType {
	login, // 登录
	uploadEntranceInfo,
	uploadImage,
	uploadExportInfo,
	payment,
	KeepAlive,
	type_unknow,
	recognition,

	GetParkingRecordInfoByParkingNo,
	GetParkingPaymentAmount,

	SetParkingStatus,
	AddChargeSuccessRecord,
	updateLicensePlateNumber,
	SetParkingLotIdleNum,
	clearData,
	updateParkingInfo,
	updateEmptyParkingNum,

}
