/*
 * Holds one asset entry decoded from JSON by Gson, with each property bound to a JSON key through
 * @SerializedName. Holding figures such as quantity, costWithCharges and realizedProfitLoss arrive
 * as Double or Int. Quote values such as ltp, close, high and low stay as String, so whoever reads
 * them must parse them. As a data class, two entries with identical field values compare equal.
 */
package com.selmedor.origin.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TradingAssetDetailsList(
    @SerializedName("closingPrice")
    var closingPrice: Double? = null,
    @SerializedName("mfAmcId")
    var mfAmcId: String? = null,
    @SerializedName("atp")
    var atp: String? = null,
    @SerializedName("isin")
    var isin: String? = null,
    @SerializedName("companyName")
    var companyName: String? = null,
    @SerializedName("sectorName")
    var sectorName: String? = null,
    @SerializedName("optionType")
    var optionType: Int? = null,
    @SerializedName("quantity")
    var quantity: Double? = null,
    @SerializedName("costWithCharges")
    var costWithCharges: Double? = null,
    @SerializedName("latestValuationBackOffice")
    var latestValuationBackOffice: Double? = null,
    @SerializedName("realizedProfitLoss")
    var realizedProfitLoss: Double? = null,
    @SerializedName("sipIndicator")
    var sipIndicator: String? = null,
    @SerializedName("emarginIndicator")
    var emarginIndicator: String? = null,
    @SerializedName("ltcgNearingQuantity")
    var ltcgNearingQuantity: Int? = null,
    @SerializedName("ltcgQuantity")
    var ltcgQuantity: Int? = null,
    @SerializedName("corporateActionIndicator")
    var corporateActionIndicator: String? = null,
    @SerializedName("coporateActionMessage")
    var coporateActionMessage: String? = null,
    @SerializedName("shortSellIndicator")
    var shortSellIndicator: String? = null,
    @SerializedName("investmentValue")
    var investmentValue: Double? = null,
    @SerializedName("ExchangeIdentityResearchCall")
    var ExchangeIdentityResearchCall: ExchangeIdentityResearchCall? = ExchangeIdentityResearchCall(),
    @SerializedName("recommendation")
    var recommendation: Int? = null,
    @SerializedName("exchangeIdentity")
    var exchangeIdentity: ExchangeIdentity? = ExchangeIdentity(),
    @SerializedName("instrumentIdentity")
    var instrumentIdentity: InstrumentIdentity? = InstrumentIdentity(),
    @SerializedName("ltp")var ltp: String? = null,
    @SerializedName("ss")var ss:String?=null,
    @SerializedName("pclose")var pclose:String?=null,
    @SerializedName("symbol")var symbol:String?=null,
    @SerializedName("ltt")var ltt:String?=null,
    @SerializedName("vtt")var vtt:String?=null,
    @SerializedName("chg")var chg:String?=null,
    @SerializedName("chgp")var chgp:String?=null,
    @SerializedName("series")var series:String?=null,
    @SerializedName("sector")var sector:String?=null,
    @SerializedName("close")var close:String?=null,
    @SerializedName("high")var high:String?=null,
    @SerializedName("low")var low:String?=null,
    @SerializedName("exchg")var exchg:String?=null,
    @SerializedName("itname")var itname:String?=null,
    @SerializedName("o_chg")var oChg:String?=null,
    @SerializedName("o_chgp")var oChgp:String?=null,
    @SerializedName("mcaptype")var mcaptype:String?=null,
    @SerializedName("o_ss")var oSs:String?=null,
    @SerializedName("o_series")var oSeries:String?=null,
    @SerializedName("o_exchg")var oExchg:String?=null,
    @SerializedName("ticksize")var ticksize:String?=null,
    @SerializedName("uc")var uc:String?=null,
    @SerializedName("lc")var lc:String?=null,
    @SerializedName("o_uc")var oUc:String?=null,
    @SerializedName("o_lc")var oLc:String?=null,
    @SerializedName("o_ltp")var oLtp:String?=null,
    @SerializedName("cost_wc")var costW:Double?=null,
)
