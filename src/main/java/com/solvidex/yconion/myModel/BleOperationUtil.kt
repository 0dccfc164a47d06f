/*
 * Builds command frames for a Bluetooth light as hex text; nothing is sent here, and each method
 * only returns the string. Apart from downloadFirmware, every frame has the same layout: a
 * two-byte prefix, then the serial number, then a four-hex-digit count of payload bytes, then a
 * four-hex-digit command code, then any payload. The serial number sits in a companion field
 * shared by all instances. The first instance that finds it null fills it from LiandongManager,
 * and setSN can replace it later. Either must have happened before frames carry a real serial
 * number.
 */
package com.solvidex.yconion.myModel

import android.util.Log
import com.solvidex.yconion.manager.LiandongManager
import com.solvidex.yconion.myModel.utils.IntegerUtils

class BleOperationUtil {
    private val TAG = "蓝牙数据"

    private val prefixA = "5a02"
    private val prefixB = "5502"

    /**
     * Pads to four hex digits, the width of the length field, so 3 becomes 0003 and 20 becomes
     * 0014.
     */
    private val formatStr = "%04x"

    /**
     * 设置蓝牙模块的序列号
     */
    fun setSN(sn:String){
        // Writes the companion field, so the new serial number applies to frames built by every
        // instance, not only this one.
        serialNumberCode = sn
    }

    private fun getSN(): String? {
        return serialNumberCode
    }
    /**
     * Companion fields belong to the class rather than to an instance, so the serial number
     * outlives each BleOperationUtil and is shared across all of them.
     */
    companion object {
        //        设置一个序列号，跟着其它类公用该序列号
        private var serialNumberCode: String? = null
        private var lowPower: String? = null
    }

    private var manufacturerIDCode: String? = null
    private var deviceTypeCode: String? = null


    /**
     * Only a construction that finds no serial number asks LiandongManager for one. Later
     * instances reuse the stored value, so a number set through setSN is not overwritten.
     */
    init {
        if (serialNumberCode == null) {
            serialNumberCode = LiandongManager.getInstance()!!.light.getSNNumber()
            Log.d(TAG, "传过来的蓝牙序列号:" + serialNumberCode)
        }
    }


    /**
     * HSI模式设置
     */
    fun setHSIMode1(hue: Int, saturation: Int): String {
        var valueHueHex: String = String.format(formatStr, hue)
        // This gives two digits only while saturation stays within 0 to 255. A larger value widens
        // the field, and the counted length below grows with it.
        var valueSaturationHex: String = String.format("%02x", saturation)
        var str = "00$valueHueHex$valueSaturationHex"
        // Length is counted in bytes, two hex characters each. With hue 300 and saturation 50 the
        // payload 00012c32 has 8 characters, giving 4, written 0004.
        var valueA = Integer.valueOf(str.length / 2)
        var valueC = String.format(formatStr, valueA)
        return prefixA + getSN() + valueC + "0001" + str
    }

    /**
     * HCCT
     */
    fun setCCTModel(colorTemperature: Int, buChang: Int): String {
        val str1: String = String.format(formatStr, colorTemperature)
        val strBrightness: String = String.format("%02x", buChang)
        // The leading 01 is the mode byte that sets this payload apart from HSI's 00 under the
        // same command code 0001. The effect and brightness calls below use 02 to 05.
        val str = "01$str1$strBrightness"
        val valueA = Integer.valueOf(str.length / 2)
        val valueC = String.format(formatStr, valueA)
        return prefixA + getSN() + valueC + "0001" + str
    }

    /**
     * CCT 特殊效果
     */
    fun setCCTModeEffects(specialEffects: Int, speed: Int): String {
        val specialEffectsStr = String.format("%02x", specialEffects)   //特效
        val speedStr = String.format("%02x", speed) //特效速度

        val str = specialEffectsStr+speedStr
        // Here the length 0003 is a literal rather than counted. It matches the 02 byte plus two
        // one-byte fields only while both values fit in two hex digits.
        return prefixA + getSN() + "00030001" + "02" + str
    }

    /**
     * CCT 特殊效果 没有速度
     */
    fun setCCTModeEffectsNoSpeed(specialEffects: Int): String {
        val specialEffectsStr = String.format("%02x", specialEffects)   //特效
        var str = "02$specialEffectsStr"
        val length = str.length / 2
        val lengthStr = String.format(formatStr, length)
        return prefixA + getSN() + lengthStr+"0001" + str
    }


    /**
     * RGB 特殊效果
     */
    fun setRGBEffects(specialEffects: Int, speed: Int): String {
        val specialEffectsStr = String.format("%02x", specialEffects)   //特效
        val speedStr = String.format("%02x", speed) //特效速度
        var str = "03$specialEffectsStr$speedStr"
        val length = str.length / 2
        val lengthStr = String.format(formatStr, length)
        return prefixA + getSN() + lengthStr+"0001" + str
    }

    /**
     * RGB 特殊效果 没有速度
     */
    fun setRGBEffectsNoSpeed(specialEffects: Int): String {
        val specialEffectsStr = String.format("%02x", specialEffects)   //特效
        var str = "03$specialEffectsStr"
        val length = str.length / 2
        val lengthStr = String.format(formatStr, length)
        return prefixA +getSN() + lengthStr + "0001"+ str
    }

    /**
     * 警灯效果
     * @param specialEffect 特殊效果
     * @param speed 警灯效果速度
     */
    fun setPoliceLightEffects(specialEffect: Int, speed: Int): String {
        val specialEffectStr = String.format("%02x", specialEffect)   //特效
        val speedStr = String.format("%02x", speed) //速度
        var str = "04$specialEffectStr$speedStr"
        val length = str.length / 2
        val lengthStr = String.format("%04x", length)
        return prefixA + getSN() + lengthStr+"0001" + str
    }

    /**
     * 警灯效果 没有速度
     * @param specialEffect 特殊效果
     */
    fun setPoliceLightEffectsNoSpeed(specialEffect: Int): String {
        val specialEffectStr = String.format("%02x", specialEffect)   //特效
        var str = "04$specialEffectStr"
        val length = str.length / 2
        val lengthStr = String.format("%04x", length)
        return prefixA + getSN() + lengthStr + "0001" + str
    }

    /**
     * 亮度控制
     */
    fun setBrightness(brightness: Int): String {
        val brightnessStr = String.format("%02x", brightness)//亮度
        var str = "05$brightnessStr"
        val length = str.length / 2
        val lengthStr = String.format("%04x", length)
        return prefixA + getSN() + lengthStr + "0001" + str
    }

    /**
     * 获取设备功能
     */
    fun getDeviceFunction(): String {
        val lengthStr = String.format("%04x", 0)
        // This is a zero-length frame: the length field is 0000 and no payload follows the command
        // code.
        return prefixA + getSN() + lengthStr + "0002"
    }

    /**
     * 获取设备状态
     */
    fun getDeviceState(): String {
        val lengthStr = String.format("%04x", 0)
        return prefixA + getSN() + lengthStr + "7003"
    }

    /**
     * 获取设备电池状态
     */
    fun getDeviceBatteryState(): String {
        // Length 0000 and command 7004 are written as one literal, which gives the same shape as
        // the formatted zero-length frames.
        return prefixA + getSN() + "00007004"
    }

    /**
     * 获取设备序列号
     */
    fun getDeviceSerialNumber(): String {
        return prefixA + getSN() + "00007801"
    }

    /**
     * 设置设备序列号
     * @param serialNumber 序列号，不足16位高位补足0。
     */
    fun setDeviceSerialNumber(serialNumber: String): String {

        var valueNumber: String = serialNumber
        // Serial numbers shorter than 16 characters are zero-padded on the left. Formatting 0 with
        // the missing count as width yields that many zeros, so ABC123 (6 characters) uses %010x
        // and becomes 0000000000ABC123. Input of 16 or more characters is used unchanged.
        if (serialNumber.length < 0x10) {
            var number = 0x10 - serialNumber.length
            val s = "%0" + number + "x"
            valueNumber = String.format(s, 0) + serialNumber
        }
        // For a padded 16-character number this is 8, written 0008.
        val valueLength = valueNumber.length / 2
        val numberA = String.format("%04x", valueLength)
        Log.d(TAG, "设置序列号:-------------> $valueNumber")
        return prefixA + getSN() + numberA + "7C01" + valueNumber
    }

    /**
     * 获取设备信息
     */
    fun getGetDeviceMessage(): String {
        return prefixA + getSN() + "00007803"
    }

    /**
     * 重启设备
     */
    fun reloadDevice(): String {
        val lengthStr = String.format("%04x", 0)
        return prefixA + getSN() + lengthStr + "78FF"
    }

    /**
     * 恢复出厂设置
     */
    fun restoreDevice(): String {
        val lengthStr = String.format("%04x", 0)
        return prefixA + getSN() + lengthStr + "78FE"
    }

    /**
     * 确认固件升级，附带固件长度和MD5
     */
    fun confirmFirmwareUpgradeWithMD5(messageMD5: String, dataLength: Int): String {
        // The declared length is fixed at 20 (0014) whatever the formatted firmware length and
        // messageMD5 actually contain.
        val lengthHex = String.format("%04x", 20)
        val firmwareLength = IntegerUtils.switch10To16(dataLength, 8)
        return prefixA + getSN() + lengthHex + "78F2" + firmwareLength + messageMD5
    }

    /**
     * 恢复蓝牙模块默认设置
     */
    fun restoreBleDevice(): String {
        val valueLength = String.format("%04x", 0)
        return prefixA  + getSN() + valueLength + "6001"
    }

    /**
     * 蓝牙模块扫描数据设置
     */
    fun setBleScanData(scanData: String): String {
        // The length counts two characters per byte, so scanData is treated as hex text, and an
        // odd length rounds down.
        val valueLength = String.format("%04x", scanData.length / 2)
        return prefixA + getSN() + valueLength + "6003" + scanData
    }

    /**
     * 获取蓝牙模块扫描数据
     */
    fun getBleScanData(): String {
        val valueLength = String.format("%04x", 0)
        return prefixA + getSN() + valueLength + "6004"
    }

    /**
     * 设置蓝牙模块名
     */
    fun setBleDeviceName(deviceName: String): String {
        // deviceName is appended as given, and its byte count is taken as hex text at two
        // characters per byte.
        val valueLength = String.format("%04x", deviceName.length / 2)
        return prefixA + getSN() + valueLength + "6005" + deviceName
    }

    /**
     * 获取蓝牙模块名
     */
    fun getBleDeviceName(): String {
        val valueLength = String.format("%04x", 0)
        return prefixA  + getSN() + valueLength + "6006"
    }

    /**
     * 切换到BootLoader模式
     */
    fun toBootLoader(): String {
        val valueLength = String.format("%04x", 0)
        return prefixA + getSN() + valueLength + "78F0"
    }

    /**
     * 设置灯组信道
     */
    fun setChannel(channel: Int): String {
        val str = String.format("%02x", channel)
        val valueLength = String.format("%04x", str.length / 2)
        // Channel and group frames use prefixB instead of prefixA. Everything after the prefix
        // follows the same layout.
        return prefixB  + getSN() + valueLength + "6103" + str
    }

    /**
     * 获取灯组信道
     */
    fun getChannel(): String {
        return prefixB  + getSN() + "00006104"
    }

    /**
     * 设置灯组分组
     */
    fun setAisle(sync: Int): String {
        // Any Int formats to exactly eight hex digits here, so the length field is always 0004.
        // For example, 5 becomes 00000005.
        val hexNo = String.format("%08x", sync)
        val valueLength = String.format("%04x", hexNo.length / 2)
        return prefixB  + getSN() + valueLength + "6105" + hexNo
    }

    /**
     * 获取灯组分组
     */
    fun getAisle(): String {
        return prefixB  + getSN() + "00006106"
    }

    /**
     * 下载固件
     */
    fun downloadFirmware(): String? {
        return null
    }

}
