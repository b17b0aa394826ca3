/*
 * Builds byte command frames for a connected BLE device and writes them through the Ble library. A
 * lazily created singleton holds one BlueModeUtil, but the GATT handle, the write characteristic
 * and the notify UUIDs sit in static fields shared by every instance. getWriteCharacteristic must
 * run first, after service discovery, to fill those fields and enable notifications. The frame
 * builders then hex-encode a command, append a CRC-16 where the command needs one, and hand the
 * bytes to write or writeNew. Those two send to the first connected device through writeChar.
 */
package com.ralvadex.bluetoothlib.ble.utils;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.ralvadex.bluetoothlib.ble.Ble;
import com.ralvadex.bluetoothlib.ble.callback.BleNotifyCallback;
import com.ralvadex.bluetoothlib.ble.callback.BleWriteCallback;
import com.ralvadex.bluetoothlib.ble.model.BleDevice;

import java.util.Calendar;
import java.util.List;
import java.util.UUID;

/**
 * 特征操作
 *
 */
public class BluetoothGattUtils {

    private static BluetoothGattUtils bluetoothGattUtils = null;
    /**
     * Each BluetoothGattUtils object gets its own BlueModeUtil, but every field it touches is
     * static, so two such objects still send through the same characteristic and GATT.
     */
    private final BlueModeUtil modeUtil = new BlueModeUtil();
    /**
     * Set by getWriteCharacteristic to the last write-without-response characteristic it meets.
     * Until then it is null, and write and writeNew drop every frame.
     */
    private static BluetoothGattCharacteristic  writeCharacteristic;//通行写特征
    private static BluetoothGatt blueGatt; //蓝牙连接的  GATT
    /**
     * The UUIDs of the last notify characteristic found by getWriteCharacteristic, reused by
     * openNotification.
     */
    private static UUID mServiceUuid;
    private static UUID mCharacteristicUuid;


    /**
     * Locks on the class on every call, so concurrent first calls still produce one instance.
     */
    public static BluetoothGattUtils getInstance() {
        synchronized (BluetoothGattUtils.class) {
            if (bluetoothGattUtils == null) {
                bluetoothGattUtils = new BluetoothGattUtils();
            }
        }
        return bluetoothGattUtils;
    }

    /**
     * Goes through getInstance, so on any instance it returns the singleton's BlueModeUtil, not
     * this object's own.
     */
    public BlueModeUtil getMode() {
        return getInstance().modeUtil;
    }


    public static   int endMode ;

    public class  BlueModeUtil{

        /**
         * The frame is 0203, then mode inserted as-is, then times as two bytes, then the CRC of
         * everything before it. For example, times 300 gives 012c. Only 0 to 65535 fit four
         * digits: a larger value widens the string, and a negative one prints eight digits (-1
         * gives ffffffff), which shifts where the CRC lands.
         */
        public void  setMode(String mode,int times){

            String se = String.format("%04x",times);

            StringBuffer nbt =new  StringBuffer();
            nbt.append("0203");
            nbt.append(mode);
            nbt.append(se);
            String crc = nbt.toString();
            byte[] data = ByteUtils.hexStr2Bytes(crc);
            // The CRC is computed over the bytes so far, and its four hex digits are appended high
            // byte first.
            crc = getCRC(data);
            nbt.append(crc);
            data = ByteUtils.hexStr2Bytes(nbt.toString());
            write(writeCharacteristic, data);

        }

        /**
         * Reflected CRC-16 (the Modbus variant) with start value 0xFFFF and polynomial 0xA001.
         * Each byte is XORed into the low end, then the value is shifted right eight times, XORing
         * 0xA001 whenever the dropped bit was 1. The value never exceeds 16 bits, so the result is
         * always four lowercase hex digits; an empty array returns ffff.
         */
        public String  getCRC(byte[] bArr)
        {
            int crc = 0xFFFF;
            for(int i = 0; i < bArr.length; i++) {
                // Masking with 0xff stops a negative byte from sign-extending into the high bits.
                crc ^= (bArr[i]&0xff);
                for(int j = 0; j < 8; j++) {
                    if((crc & 0x01) != 0) {
                        crc = (crc >> 1) ^ 0xA001;
                    }else {
                        crc = crc >> 1;
                    }
                }

            }
            return String.format("%04x", crc);
        }

        /**
         * Sends a fixed frame with no CRC through write. setNewMode1 sends the same bytes and
         * differs only in how its log line decodes them.
         */
        public void  setMode1(){
            byte[] data = ByteUtils.hexStr2Bytes("5505041d010000");
            write(writeCharacteristic, data);
        }
        /**
         * Builds the same frame as setMode with the count fixed at 0000, so setModeEnd(m) sends
         * what setMode(m, 0) sends.
         */
        public void setModeEnd(String model1){
            StringBuffer nbt =new  StringBuffer();
            nbt.append("0203");
            nbt.append(model1);
            nbt.append("0000");
            String crc = nbt.toString();
            byte[] data = ByteUtils.hexStr2Bytes(crc);
            crc = getCRC(data);
            nbt.append(crc);
            data = ByteUtils.hexStr2Bytes(nbt.toString());
            write(writeCharacteristic, data);

        }

        /**
         * Sends 0106, then six one-byte fields (year within century, month, day, hour, minute,
         * second), then a CRC: ten bytes in all. Each field is a binary byte, not decimal digits,
         * so hour 13 goes out as 0d.
         */
        public void  setTime(){
            StringBuffer nbt =new  StringBuffer();
            Calendar calendar = Calendar.getInstance();
            String year = calendar.get(Calendar.YEAR)+"";
            // substring(2) drops the first two characters, leaving the last two digits of a
            // four-digit year.
            int year1 = Integer.parseInt(year.substring(2, year.length()));
            // Calendar.MONTH counts from zero, so one is added and January is sent as 01.
            String month = String.format("%02x", calendar.get(Calendar.MONTH) + 1);
            String day = String.format("%02x", calendar.get(Calendar.DAY_OF_MONTH));
            String hour = String.format("%02x", calendar.get(Calendar.HOUR_OF_DAY));
            String minute = String.format("%02x", calendar.get(Calendar.MINUTE));
            String second = String.format("%02x", calendar.get(Calendar.SECOND));
            // %02x gives exactly two digits for values up to 255, and every field here stays
            // within that.
            String se = String.format("%02x",year1)+month+day+hour+minute+second;
            nbt.append("0106");
            nbt.append(se);//时间
            String crc = nbt.toString();
            byte[] data = ByteUtils.hexStr2Bytes(crc);
            crc = getCRC(data);
            nbt.append(crc);
            data = ByteUtils.hexStr2Bytes(nbt.toString());
            write(writeCharacteristic, data);
        }


        /**
         * Fixed five-byte body 0203000000 plus its CRC; stoptime and stopcount build the same
         * shape and differ only in the third byte.
         */
        public void stopfree(){
            StringBuffer nbt =new  StringBuffer();
            nbt.append("0203000000");
            String crc = nbt.toString();
            byte[] data = ByteUtils.hexStr2Bytes(crc);
            crc = getCRC(data);
            nbt.append(crc);
            data = ByteUtils.hexStr2Bytes(nbt.toString());
            write(writeCharacteristic, data);
        }

        public void stoptime(){
            //先发送不带CRC的指令，再发送带CRC的指令
            byte[] data = ByteUtils.hexStr2Bytes("0203020000");
            writeNew(writeCharacteristic, data);

            StringBuffer nbt =new  StringBuffer();
            nbt.append("0203020000");
            String crc = nbt.toString();
            data = ByteUtils.hexStr2Bytes(crc);
            crc = getCRC(data);
            nbt.append(crc);
            data = ByteUtils.hexStr2Bytes(nbt.toString());
            write(writeCharacteristic, data);
        }
        public void stopcount(){

            StringBuffer nbt =new  StringBuffer();
            nbt.append("0203010000");
            String crc = nbt.toString();
            byte[] data = ByteUtils.hexStr2Bytes(crc);
            crc = getCRC(data);
            nbt.append(crc);
            data = ByteUtils.hexStr2Bytes(nbt.toString());
            write(writeCharacteristic, data);
        }


        public void setNewMode1(){
            byte[] data = ByteUtils.hexStr2Bytes("5505041d010000");
            writeNew(writeCharacteristic, data);
        }
        /**
         * min is sent as two bytes after the fixed prefix, with no CRC. For example, 90 becomes
         * 005a, and values outside 0 to 65535 lengthen the frame.
         */
        public void setNewMode2(int min){
            //指令后跟两字节参数
            String se = String.format("%04x",min);
            byte[] data = ByteUtils.hexStr2Bytes("5505041d02"+se);
            writeNew(writeCharacteristic, data);
        }            public void setNewMode3(int sec){
            //指令后跟两字节参数
            String se = String.format("%04x",sec);
            // Same layout as setNewMode2 with 03 in place of 02; for example, sec 45 gives 002d.
            byte[] data = ByteUtils.hexStr2Bytes("5505041d03"+se);
            writeNew(writeCharacteristic, data);
        }

        /**
         * Call this once services are discovered and while at least one device is connected,
         * because each notify characteristic triggers list1.get(0) on the connected-device list.
         * Only services whose UUID string contains 00005301- or fff0 are scanned. Within them, the
         * last write-without-response characteristic wins, and every notify characteristic gets
         * notifications enabled on the first connected device.
         */
        public void getWriteCharacteristic(BluetoothGatt gatt) {
            // Kept statically so disConnect can reach this connection later.
            blueGatt = gatt;
            List<BluetoothGattService> list = gatt.getServices();
            for (BluetoothGattService service : list) {
                // This local shadows the static field, so the static one is written explicitly
                // through the class name below.
                UUID mServiceUuid = service.getUuid();
                if (mServiceUuid.toString().contains("00005301-")){
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    // 该服务下有所有特征值
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        int  charaProp=  characteristic.getProperties();


                        //判断是无响应写特征
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            // Each later match overwrites this, so with several such
                            // characteristics the last one is used.
                            writeCharacteristic = characteristic;
                        }

                        //只接收通知
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            List<BleDevice> list1 = Ble.getInstance().getConnectedDevices();
                            UUID mCharacteristicUuid  = characteristic.getUuid();
                            // Stored so openNotification can repeat this enable call; with several
                            // notify characteristics, the last one's UUIDs remain.
                            BluetoothGattUtils.mServiceUuid = mServiceUuid;
                            BluetoothGattUtils.mCharacteristicUuid = mCharacteristicUuid;
                            Ble.getInstance().enableNotifyByUuid(list1.get(0), true, mServiceUuid, mCharacteristicUuid, new BleNotifyCallback<BleDevice>() {
                                @Override
                                public void onNotifySuccess(BleDevice bleDevice) {
                                    super.onNotifySuccess(bleDevice);

                                }

                                @Override
                                public void onNotifyCanceled(BleDevice bleDevice) {
                                    super.onNotifyCanceled(bleDevice);

                                }

                                @Override
                                public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {

                                }
                            });

                        }


                    }
                    // Skips the fff0 test, so a service matching both patterns is handled only
                    // once.
                    continue;
                }


                // contains matches fff0 anywhere in the UUID string, not only in the short-form
                // position.
                if (mServiceUuid.toString().contains("fff0")){
                    List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
                    // 该服务下有所有特征值
                    for (BluetoothGattCharacteristic characteristic : characteristicList) {
                        int  charaProp=  characteristic.getProperties();


                        //判断是无响应写特征
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) != 0) {
                            writeCharacteristic = characteristic;
                        }

                        //只接收通知
                        if ((charaProp & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                            List<BleDevice> list1 = Ble.getInstance().getConnectedDevices();
                            UUID mCharacteristicUuid  = characteristic.getUuid();
                            BluetoothGattUtils.mServiceUuid = mServiceUuid;
                            BluetoothGattUtils.mCharacteristicUuid = mCharacteristicUuid;
                            Ble.getInstance().enableNotifyByUuid(list1.get(0), true, mServiceUuid, mCharacteristicUuid, new BleNotifyCallback<BleDevice>() {
                                @Override
                                public void onNotifySuccess(BleDevice bleDevice) {
                                    super.onNotifySuccess(bleDevice);

                                }

                                @Override
                                public void onNotifyCanceled(BleDevice bleDevice) {
                                    super.onNotifyCanceled(bleDevice);

                                }

                                @Override
                                public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {

                                }
                            });

                        }


                    }
                }

            }


        }



        /**
         * Does nothing until getWriteCharacteristic has stored a GATT. It acts on that stored
         * handle directly rather than through Ble.
         */
        public void disConnect(){
            if (blueGatt!=null){
                blueGatt.disconnect();
            }
        }


        /**
         * Returns quietly when Bluetooth is off or nothing is connected. Otherwise it re-enables
         * notifications on the first connected device with the UUIDs saved by
         * getWriteCharacteristic, so it only has an effect after that call has found a notify
         * characteristic.
         */
        public void openNotification() {

            if (!Ble.getInstance().isBleEnable()) {
                return;
            }
            List<BleDevice> list1 = Ble.getInstance().getConnectedDevices();
            if (list1.size() < 1) return;
            Ble.getInstance().enableNotifyByUuid(list1.get(0), true, mServiceUuid, mCharacteristicUuid, new BleNotifyCallback<BleDevice>() {
                @Override
                public void onNotifySuccess(BleDevice bleDevice) {
                    super.onNotifySuccess(bleDevice);

                }

                @Override
                public void onNotifyCanceled(BleDevice bleDevice) {
                    super.onNotifyCanceled(bleDevice);

                }

                @Override
                public void onChanged(BleDevice device, BluetoothGattCharacteristic characteristic) {

                }
            });
        }





        /**
         * Logs, then sends to the first connected device only. A null characteristic or an empty
         * connected list drops the frame without error.
         */
        private void write(BluetoothGattCharacteristic gattChar, byte[] data) {
            //写数据
            try {
                // The log decodes raw frame bytes with the platform charset, so it shows binary as
                // text. The try guards only the logging and never stops the send.
                String w = new String(data);
                Log.e("test", "发送指令:" + w);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (gattChar == null) return;
            List<BleDevice> list = Ble.getInstance().getConnectedDevices();
            UUID mCharacteristicUuid = gattChar.getUuid();
            // The service UUID comes from the characteristic itself, so the frame goes to the
            // service that owns that characteristic.
            UUID mServiceUuid = gattChar.getService().getUuid();
            if (!list.isEmpty())
            writeChar(list.get(0), data, mServiceUuid, mCharacteristicUuid);
        }


        /**
         * Identical to write except that the log decodes the bytes as GBK; the try also catches an
         * unsupported charset.
         */
        private void writeNew(BluetoothGattCharacteristic gattChar, byte[] data) {
            //写数据
            try {
                String w = new String(data,"gbk");
                Log.e("test", "new发送指令:" + w);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (gattChar == null) return;
            List<BleDevice> list = Ble.getInstance().getConnectedDevices();
            UUID mCharacteristicUuid = gattChar.getUuid();
            UUID mServiceUuid = gattChar.getService().getUuid();
            if (!list.isEmpty())
                writeChar(list.get(0), data, mServiceUuid, mCharacteristicUuid);
        }

        /**
         * Asynchronous: it returns at once, and the outcome is only logged, so callers learn
         * nothing about a failure.
         */
        private void writeChar(BleDevice device, byte[] data, UUID mServiceUuid, UUID mCharacteristicUuid) {

            Ble.getInstance().writeByUuid(device, data, mServiceUuid, mCharacteristicUuid, new BleWriteCallback<BleDevice>() {
                @Override
                public void onWriteSuccess(BleDevice device, BluetoothGattCharacteristic characteristic) {

                    Log.e("test", "写入特征成功");
                }

                @Override
                public void onWriteFailed(BleDevice bleDevice, int failType) {
                    Log.e("test", "写入特征失败:" + failType);
                    super.onWriteFailed(bleDevice, failType);
                }
            });
        }

    }

}
