/*
 * Builds one device command as hex text: the start marker "AA", a tag chosen by the caller,
 * content padded to 16 characters, and the end marker "FF". setContentStr must run before
 * getSendCmd; otherwise StringBuffer appends the text "null" in place of the content.
 */
package com.solvidex.yconion.model.pudding;

import com.solvidex.yconion.utils.pudding.StringHexUtils;

public class SendData {
    private String topString = "AA";
    private String tagString;
    private String contentStr;
    private String endString = "FF";


    public SendData(String tag) {
        tagString = tag;

    }

    /**
     * Example: tag "F4" with content "64" gives "AA" + "F4" + "6400000000000000" + "FF", 22 hex
     * characters, which is 11 bytes.
     */
    public String getSendCmd() {
        return new StringBuffer(topString).append(tagString).append(contentStr).append(endString).toString();

    }

    // pads the content with "0" up to 16 characters
    public void setContentStr(String cS) {
        // Content longer than 16 characters is kept whole, which makes the command longer.
        contentStr = cS;
        int sLength = contentStr.length();

        if (contentStr.length() < 16) {
            for (int i = 0; i < 16 - sLength; i++) {
                contentStr = contentStr + "0";
            }
        }

    }


    private String CRC8(byte[] buffer) {
        int crc = 0x00;
        int polynomial = 0x8C;
        for (int j = 0; j < buffer.length; j++) {
            int inByte = buffer[j] & 0xFF;
            for (int i = 0; i < 8; i++) {
                boolean mix = ((crc ^ inByte) & 0x01) != 0;
                crc >>= 1;
                if (mix) {
                    crc ^= polynomial;
                }
                inByte >>= 1;
            }
        }

        String crcCode16 = StringHexUtils.ten2Sixteen(crc);

        return "" + ((crcCode16.length() < 2) ? ("0" + crcCode16) : crcCode16);
    }

}
