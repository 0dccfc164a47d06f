/*
 * Reads a binary asset whole, turns it into a hex string and cuts it into chunks, wrapping each
 * chunk in a frame with header 5a02, the given MAC hex, a length field, a data ID, the device
 * start address, the chunk's byte count and the chunk itself. Each frame is turned into bytes with
 * a CRC appended by MyCRC16MDUtils2, back into hex, then split by SubPackUtils, and the outer list
 * holds one inner list per frame in file order. startPos grows by each chunk's byte count, so
 * successive frames address consecutive device offsets. The methods differ in chunk size, frame
 * fields, CRC and split routine, and the two that take a chunk size also report progress through
 * EventBus.
 */
package com.solvidex.yconion.utils;

import android.content.Context;
import android.util.Log;

import com.solvidex.yconion.model.EventBusMessage;
import com.solvidex.yconion.myModel.utils.IntegerUtils;
import com.solvidex.yconion.myModel.utils.SubPackUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

/**
 *    更新升级文件使用固定协议进行分包
 */
public class MYBinaryFileFirmwareUpgrade {

    /**
     * Chunks are fixed at 256 hex characters, that is 128 bytes. For a 300-byte asset with
     * startPos 0, the 600 hex characters split as 256, 256 and 88, giving data lengths 128, 128
     * and 44 and start addresses 0, 128 and 256.
     */
    public static ArrayList<ArrayList<String>> getFileData(
            Context mContext,   //传入上下文
            String path,        //需要读取的asset目录下的文件路径
            String hMac,
            int startPos        //这是文件传输的起始地址
    ){

        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        try {
            // 计算文件的字节数
            InputStream inputStream = mContext.getResources().getAssets().open(path);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer;
            try {
                // available() is taken as the whole asset's size and a single read() fills the
                // buffer; the stream is closed in finally whether or not the read succeeds.
                int length = bis.available();
                // 创建byte数组
                buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                bis.read(buffer, 0, length);
            } finally {
                bis.close();
            }

            String fileString = ByteUtils1.bytesToHex(buffer);

            // From here on, index, cutLen and maxLen count hex characters, two per byte, which is
            // why byte counts and the startPos step are cutLen / 2.
            int maxLen = fileString.length();
            int index = 0;
            int cutLen = 0;
            String startString = "";        //截取的文件段落
            while(true){
                String finalString;
                // The last chunk takes whatever remains, so it can be shorter than 256 characters,
                // and for an empty asset it is 0.
                if(maxLen - index > 256){
                    cutLen = 256;
                } else {
                    cutLen = maxLen - index;
                }
                //将截取的文件段落转换成字符串
                startString = fileString.substring(index, index + cutLen);

                //用格式化好的字符串 封装上 startPos
                String frame = "5a02" +                                                                 //报头信息
                        hMac +                                                                          //目的MAC地址
                        IntegerUtils.switch10To16(startString.length()/2 + 6, 4) +                      //报文长度
                        "78f1" +                                                                        //数据分类ID
                        IntegerUtils.switch10To16(startPos, 8) +                                        //传输起始地址
                        IntegerUtils.switch10To16(cutLen / 2, 4) +                                      //数据长度
                        startString;

                // The length field is the chunk's byte count plus 6 and the data-length field is
                // cutLen / 2, both passed to switch10To16 with 4, while the start address uses 8;
                // copy3 then appends the CRC high byte and low byte after the frame's bytes.
                finalString = ByteUtils1.bytes2HexStr(MyCRC16MDUtils2.copy3(frame));

                // The pieces returned for this frame are stored together as one element of the
                // result.
                ArrayList<String> tempArray = SubPackUtils.getDiv(finalString);

                //起始地址累加
                startPos += (cutLen/2);
                arrayList.add(tempArray);
                // The end test runs after the frame is added, so the final short chunk, or the
                // empty chunk of an empty asset, is always emitted as a frame.
                if(index + cutLen >= maxLen){
                    break;
                }
                index += cutLen;
            }
        }catch (IOException e){
            // On an IOException the frames built so far, possibly none, are returned and the log
            // is the only sign of the failure.
            Log.e("abc", e.getMessage());
        }
        return arrayList;
    }

    /**
     * Same 256-character chunking and the same frame layout as getFileData, but the CRC bytes come
     * from copyYCHD and each frame is split with SubPackUtils.getDivNo.
     */
    public static ArrayList<ArrayList<String>> getFileData2(
            Context mContext,   //传入上下文
            String path,        //需要读取的asset目录下的文件路径
            String hMac,
            int startPos        //这是文件传输的起始地址
    ) {
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();
        try {
            // 计算文件的字节数
            InputStream inputStream = mContext.getResources().getAssets().open(path);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer;
            try {
                int length = bis.available();
                // 创建byte数组
                buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                bis.read(buffer, 0, length);
            } finally {
                bis.close();
            }

            String fileString = ByteUtils1.bytesToHex(buffer);

            int maxLen = fileString.length();
            int index = 0;
            int cutLen = 0;
            String startString = "";        //截取的文件段落
            while (true) {
                String finalString;
                if (maxLen - index > 256) {
                    cutLen = 256;
                } else {
                    cutLen = maxLen - index;
                }
                //将截取的文件段落转换成字符串
                startString = fileString.substring(index, index + cutLen);

                //用格式化好的字符串 封装上 startPos
                String frame = "5a02" +                                                                 //报头信息
                        hMac +                                                                          //目的MAC地址
                        IntegerUtils.switch10To16(startString.length() / 2 + 6, 4) +                    //报文长度
                        "78f1" +                                                                        //数据分类ID
                        IntegerUtils.switch10To16(startPos, 8) +                                        //传输起始地址
                        IntegerUtils.switch10To16(cutLen / 2, 4) +                                      //数据长度
                        startString;

                finalString = ByteUtils1.bytes2HexStr(MyCRC16MDUtils2.copyYCHD(frame));

                ArrayList<String> tempArray = SubPackUtils.getDivNo(finalString);

                //起始地址累加
                startPos += (cutLen / 2);
                arrayList.add(tempArray);
                if (index + cutLen >= maxLen) {
                    break;
                }
                index += cutLen;
            }
        } catch (IOException e) {
            Log.e("abc", e.getMessage());
        }
        return arrayList;
    }


    /**
     *
     * @param mContext      ---上下文环境
     * @param path          ---文件路径
     * @param hMac          ---MAc地址
     * @param startPos      ---起始地址
     * @param Lenth         ---一包数据的字节数
     */
    public static ArrayList<ArrayList<String>> getFileData2(
            Context mContext,   //传入上下文
            String path,        //需要读取的asset目录下的文件路径
            String hMac,        //设备的Mac地址 ---去除  :
            int startPos,       //这是文件传输的起始地址
            int Lenth           //存放一包的文本的长度
    ) {
        // Chunks are Lenth bytes, that is Lenth * 2 hex characters; Lenth must be at least 1,
        // because with 0 cutLen stays 0 and index never moves through a non-empty file. Example:
        // Lenth 100 on a 250-byte asset gives data lengths 100, 100 and 50 at offsets startPos,
        // startPos + 100 and startPos + 200.
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();

        // Event 28 is posted before reading. Event 16 with the frame count is posted after the try
        // block; when reading fails, event 43 is posted instead and the frames built so far are
        // returned.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA));

        try {
            // 计算文件的字节数
            InputStream inputStream = mContext.getResources().getAssets().open(path);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer;
            try {
                int length = bis.available();

                Log.e("abc", "len==" + length);
                // 创建byte数组
                buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                bis.read(buffer, 0, length);
            } finally {
                bis.close();
            }

            String fileString = ByteUtils1.bytesToHex(buffer);


            // x turns a byte count into a hex-character count.
            int x = 2;
            int maxLen = fileString.length();
            Log.e("teste","lenth=="+Lenth*x);
            int index = 0;
            int cutLen = 0;
            String startString = "";        //截取的文件段落



            while (true) {
                String finalString;
                if ((maxLen - index) > (Lenth * x)) {
                    cutLen = (Lenth * x);
                } else {
                    cutLen = maxLen - index;
                }
                //将截取的文件段落转换成字符串
                startString = fileString.substring(index, index + cutLen);

                //用格式化好的字符串 封装上 startPos
                String frame = "5a02" +                                                                 //报头信息    2
                        hMac +                                                                          //目的MAC地址   8
                        IntegerUtils.switch10To16(startString.length() / 2 + 6, 4) +                    //报文长度     1
                        "78f1" +                                                                        //数据分类ID      1
                        IntegerUtils.switch10To16(startPos, 8) +                                        //传输起始地址     2
                        IntegerUtils.switch10To16(cutLen / 2, 4) +                                      //数据长度       字节  2
                        startString;                                                                    //数据包

                // copy3 is used as in getFileData, so the frame bytes are followed directly by the
                // CRC high byte and low byte.
                finalString = ByteUtils1.bytes2HexStr(MyCRC16MDUtils2.copy3(frame));


                Log.e("teste", "data==" + finalString + "senddatalength==" + finalString.length());

                // Unlike getFileData, each frame is split with getDiv2 and the argument 230.
                ArrayList<String> tempArray = SubPackUtils.getDiv2(finalString, 230);         //UDP分包

                //起始地址累加
                startPos += (cutLen / 2);
                arrayList.add(tempArray);
                // This adds 3 ms per frame, about 3 s for 1000 frames. An InterruptedException
                // lands in the catch below, which reports the failure.
                Thread.sleep(3);
                if (index + cutLen >= maxLen) {
                    break;
                }
                index += cutLen;
            }

        } catch (Exception e) {
            // The catch takes any Exception, so an exception raised while frames are built is
            // handled like a read failure: logged, EVENT_OTA_FAIL posted, partial list returned.
            Log.e("abc", "messageERROR==" + e.getMessage());
            System.err.println( "------------MYBinaryFileFirmwareUpgrade---------------->:::出现IO异常了");
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_OTA_FAIL));
            return arrayList;
        }
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_EDITMODE, arrayList.size()));
        Log.e("abc", "我读取完了");
        return arrayList;
    }

    /**
     *  bin文件的格式化
     * @param mContext
     * @param path  ->需要读取的文件路径
     * @param hMac  ->自己保留的Mac地址
     * @param startPos ->文件传输的起始地址
     * @param lens ->一包数据的字节数
     */
    public static ArrayList<ArrayList<String>> getFileData3(
            Context mContext,   //传入上下文
            String path,        //需要读取的asset目录下的文件路径
            String hMac,        //自己的Mac地址  ==去除  :
            int startPos,       //这是文件传输的起始地址
            int lens           //存放一包的文本的长度
    ) {
        // Same flow as the five-argument getFileData2: EVENT_CLICK_BA first, EVENT_OTA_FAIL plus
        // the partial list on any exception, and a 3 ms pause per frame. It differs in splitting
        // with getDiv, posting EVENT_EXECUTE_FILE_DATA_SUCCESS on success and adding fields to the
        // frame. Its length field is the chunk's byte count plus 9, three more than in the other
        // methods, which is the size of the added 7805 and 01 fields.
        ArrayList<ArrayList<String>> arrayList = new ArrayList<>();

        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_CLICK_BA));

        try {
            // 计算文件的字节数
            InputStream inputStream = mContext.getResources().getAssets().open(path);
            BufferedInputStream bis = new BufferedInputStream(inputStream);
            byte[] buffer;
            try {
                int length = bis.available();

                Log.e("abc", "len==" + length);
                // 创建byte数组
                buffer = new byte[length];
                // 将文件中的数据读到byte数组中
                bis.read(buffer, 0, length);
            } finally {
                bis.close();
            }

            String fileString = ByteUtils1.bytesToHex(buffer);


            int x = 2;
            int maxLen = fileString.length();
            Log.e("teste","lenth=="+lens*x);
            int index = 0;
            int cutLen = 0;
            String startString = "";        //截取的文件段落



            while (true) {
                String finalString;
                if ((maxLen - index) > (lens * x)) {
                    cutLen = (lens * x);
                } else {
                    cutLen = maxLen - index;
                }
                //将截取的文件段落转换成字符串
                startString = fileString.substring(index, index + cutLen);

                //用格式化好的字符串 封装上 startPos   命令(type)---发送(action)----设备数据(dataId)   type,action4 ,dataId
                String x1 = String.format("%02x",1) + "78f1";
                // x1 is "01" followed by "78f1", since %02x writes 1 as two hex digits, so the
                // frame reads 5a02, MAC, length, 7805, 01, 78f1, start address, data length and
                // data.
                String frame = "5a02" +                                                                         //报头信息
                        hMac +                                                                                  //目的MAC地址
                        IntegerUtils.switch10To16(startString.length() / 2 + 9, 4) +                           //报文长度
                        "7805" +                                                                                //命令
                        x1 +                                                                                    //事件号
                        IntegerUtils.switch10To16(startPos, 8)+                                                 //起始地址
                        IntegerUtils.switch10To16(cutLen / 2, 4) +                                              //数据长度
                        startString;                                                                            //数据包

                finalString = ByteUtils1.bytes2HexStr(MyCRC16MDUtils2.copy3(frame));

                Log.e("teste", "data==" + finalString + "senddatalength==" + finalString.length());

                ArrayList<String> tempArray = SubPackUtils.getDiv(finalString);

                //起始地址累加
                startPos += (cutLen / 2);
                arrayList.add(tempArray);
                // An interruption during this pause lands in the catch, which posts EVENT_OTA_FAIL
                // and returns the frames built so far.
                Thread.sleep(3);
                if (index + cutLen >= maxLen) {
                    break;
                }
                index += cutLen;
            }

        } catch (Exception e) {
            Log.e("abc", "messageERROR==" + e.getMessage());
            System.err.println( "------------MYBinaryFileFirmwareUpgrade---------------->:::出现IO异常了");
            EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_OTA_FAIL));
            return arrayList;
        }
        // Posted only when every chunk has been framed; the count equals the size of the returned
        // list.
        EventBus.getDefault().post(new EventBusMessage(EventBusMessage.EVENT_EXECUTE_FILE_DATA_SUCCESS, arrayList.size()));
        Log.e("abc", "我读取完了");
        return arrayList;
    }



}
