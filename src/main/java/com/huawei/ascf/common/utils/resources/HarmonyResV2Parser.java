/*
 * Reads a binary resource index in one pass at construction: the header, the qualifier key groups,
 * the index entries, the data records and then the values up to the end of the buffer. Byte
 * positions read during parsing serve as ids, linking index entries, data records and values
 * through the lookup maps kept here. replaceValue edits string or array values in memory and
 * adjusts the stored header length and value lengths by the UTF-8 or declared size change.
 * writeResourceFile allocates that header length and writes the values at their original start
 * before writing the data records, so that updated value offsets end up in the output.
 */
package com.huawei.ascf.common.utils.resources;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.resources.model.ArrValue;
import com.huawei.ascf.common.utils.resources.model.Key;
import com.huawei.ascf.common.utils.resources.model.NameValue;
import com.huawei.ascf.common.utils.resources.model.ResType;
import com.huawei.ascf.common.utils.resources.modelv2.ResourcesIndexModel;
import com.huawei.ascf.common.utils.resources.modelv2.data.Data;
import com.huawei.ascf.common.utils.resources.modelv2.data.DataValue;
import com.huawei.ascf.common.utils.resources.modelv2.data.ResVal;
import com.huawei.ascf.common.utils.resources.modelv2.idss.IDSS;
import com.huawei.ascf.common.utils.resources.modelv2.idss.IDSSType;
import com.huawei.ascf.common.utils.resources.modelv2.idss.ResKey;
import com.huawei.ascf.common.utils.resources.modelv2.keys.Keys;
import com.huawei.ascf.common.utils.resources.modelv2.value.Value;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Parsed model plus lookup maps; every map is filled by the constructor and only read or edited
 * afterwards.
 */
public class HarmonyResV2Parser extends HarmonyResParser {
    private static final String TAG = "HarmonyResV2Parser";
    private static final Logger logger = LoggerFactory.getLogger(HarmonyResV2Parser.class);
    /**
     * Holds every parsed section and the header length that later sizes the output buffer.
     */
    private final ResourcesIndexModel indexModel = new ResourcesIndexModel();
    /**
     * Qualifier string of a key group mapped to that group's position, which data records refer to
     * as their keys offset.
     */
    private final Map<String, Integer> keysIndex = new HashMap<>();
    /**
     * Filled with index entries by their id, then also by each value offset found in data records,
     * so one map resolves both record positions and value positions.
     */
    private final Map<Integer, ResKey> resKeysById = new HashMap<>();
    /**
     * Resource type, then keys offset, then resource name, giving the byte position of that value.
     */
    private final Map<ResType, Map<Integer, Map<String, Integer>>> resIdsByType = new HashMap<>();
    /**
     * Values by the byte position where their two-byte length starts in the source.
     */
    private final Map<Integer, Value> valuesById = new HashMap<>();
    /**
     * Data record entries by the value offset they point to, so writing can refresh that offset
     * once the value moves.
     */
    private final Map<Integer, ResVal> resValsById = new HashMap<>();
    /**
     * Original bytes of values without a registered key, keyed by their byte position in the source.
     */
    private final Map<Integer, byte[]> rawValuesById = new HashMap<>();
    /**
     * Position of the first value, reused as an absolute write position by writeResourceFile.
     */
    private int valuesOffset;

    /**
     * Parsing is eager, so the buffer must be positioned at the header length field; a short or
     * malformed buffer surfaces here as a runtime buffer exception.
     */
    public HarmonyResV2Parser(ByteBuffer byteBuffer, byte[] binSource) {
        parseHeader(byteBuffer, binSource);
    }

    /**
     * sizeDelta calculate array size delta.
     *
     * @param newArray new array values.
     * @param valueInfo old values info.
     * @return array size delta.
     */
    private static int sizeDelta(final List<ArrValue> newArray, final Value valueInfo) {
        // Sums declared element lengths and counts null elements as 0, as a null old list also
        // counts; for new lengths [3, 5] and old [3, 2] the result is 8 - 5 = 3.
        final int sizeNew = newArray.stream().mapToInt(v -> v == null ? 0 : v.getLength()).sum();
        final List<ArrValue> oldArray = valueInfo.getArrValues();
        final int sizeOld =
                oldArray == null ? 0 : oldArray.stream().mapToInt(v -> v == null ? 0 : v.getLength()).sum();
        return sizeNew - sizeOld;
    }

    /**
     * Rejecting negative or oversized lengths before allocating reports a bad count as a buffer
     * underflow instead of a huge or negative array size.
     */
    private static void checkLength(int length, int available) {
        if (length < 0 || length > available) {
            throw new BufferUnderflowException();
        }
    }

    /**
     * Reads the index header (4-byte flag, length, type count, id count), then for each type its
     * kind, start and end, followed by that many entries of offset, id, name length and UTF-8
     * name.
     */
    private void parseIdss(ByteBuffer byteBuffer) {
        IDSS idss = new IDSS();
        byte[] idssFlag = new byte[4];
        byteBuffer.get(idssFlag);
        idss.setFlag(idssFlag);
        byteBuffer.get(fourLenBytes);
        idss.setLength(byteArrToInt(fourLenBytes));
        byteBuffer.get(fourLenBytes);
        int size = byteArrToInt(fourLenBytes);
        idss.setTypeCount(size);
        byteBuffer.get(fourLenBytes);
        idss.setIdCount(byteArrToInt(fourLenBytes));
        List<IDSSType> iDSSTypeList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            IDSSType iDSSType = new IDSSType();
            byteBuffer.get(fourLenBytes);
            iDSSType.setKind(byteArrToInt(fourLenBytes));
            byteBuffer.get(fourLenBytes);
            iDSSType.setStart(byteArrToInt(fourLenBytes));
            byteBuffer.get(fourLenBytes);
            int end = byteArrToInt(fourLenBytes);
            iDSSType.setEnd(end);
            List<ResKey> resKeys = new ArrayList<>();
            // The value read as end is used as the number of entries of this type.
            for (int j = 0; j < end; j++) {
                ResKey resKey = new ResKey();
                byteBuffer.get(fourLenBytes);
                resKey.setOffset(byteArrToInt(fourLenBytes));
                byteBuffer.get(fourLenBytes);
                resKey.setId(byteArrToInt(fourLenBytes));
                byteBuffer.get(fourLenBytes);
                int strLength = byteArrToInt(fourLenBytes);
                resKey.setNameLength(strLength);
                checkLength(strLength, byteBuffer.remaining());
                byte[] data = new byte[strLength];
                byteBuffer.get(data);
                resKey.setName(new String(data, StandardCharsets.UTF_8));
                resKey.setResType(Integer.valueOf(iDSSType.getKind()));
                // A later entry with the same id replaces the earlier one in the map, though both
                // stay in the type's list.
                resKeysById.put(resKey.getId(), resKey);
                resKeys.add(resKey);
            }
            iDSSType.setResKeys(resKeys);
            iDSSTypeList.add(iDSSType);
        }
        idss.setTypes(iDSSTypeList);
        indexModel.setIdss(idss);
    }

    /**
     * Consumes every remaining byte, so values must be the last section of the buffer.
     */
    private void parseValues(ByteBuffer byteBuffer) {
        List<Value> valuesList = new ArrayList<>();
        while (byteBuffer.remaining() > 0) {
            Value value = new Value();
            // The tag is the position of the length prefix, which is the same number parseData
            // stored as a value offset, so the key lookup below succeeds only for values named by
            // a data record.
            value.setTag(Integer.valueOf(byteBuffer.position()));
            ResKey resKey = resKeysById.get(value.getTag());
            byte[] twoLenBytes = new byte[2];
            byteBuffer.get(twoLenBytes);
            // Two-byte length with the low byte first: bytes 0x05, 0x01 give 5 + 1 * 256 = 261
            // payload bytes.
            int flags = Byte.toUnsignedInt(twoLenBytes[0]) + Byte.toUnsignedInt(twoLenBytes[1]) * 256;
            value.setFlags(flags);
            byte[] data = new byte[flags];
            byteBuffer.get(data);
            // Without a registered key the type is unknown, so the bytes are kept as they are and
            // not decoded.
            if (resKey != null) {
                decodeValue(data, flags, value, resKey.getResType().intValue());
            } else {
                rawValuesById.put(value.getTag(), data);
            }
            valuesById.put(value.getTag(), value);
            valuesList.add(value);
        }
        indexModel.setValueList(valuesList);
    }

    /**
     * The permission argument is not used; this is a linear search over values by tag that returns
     * "" when nothing matches.
     */
    @Override
    public String getPermissionReason(String permission, int reasonResId) {
        List<Value> valueList = indexModel.getValueList();
        if (valueList != null && !valueList.isEmpty()) {
            for (Value value : valueList) {
                if (reasonResId == value.getTag().intValue()) {
                    return value.getText();
                }
            }
        }
        return "";
    }

    /**
     * getValueByResId get value string by resId.
     *
     * @param resId value resId.
     * @return value string by resId.
     */
    @Override
    public String getValueByResId(int resId) {
        // Linear search by source position; returns "" for no match or an empty list.
        List<Value> valueList = indexModel.getValueList();
        if (valueList != null && !valueList.isEmpty()) {
            for (Value value : valueList) {
                if (resId == value.getTag().intValue()) {
                    return value.getText();
                }
            }
        }
        return "";
    }

    /**
     * Finds the key group by the qualifiers parsed from the path, then each name's value within
     * the given type, and returns false on the first failure.
     */
    @Override
    protected boolean replaceValue(String filePath, List<NameValue> values, ResType resType) {
        AscfTrace.i(TAG, "replaceValue");
        List<Key> keys;
        try {
            keys = ResKeyParser.parseQualifiers(filePath);
        } catch (IllegalArgumentException e) {
            AscfTrace.e(TAG, "folderName is invalid: " + filePath);
            return false;
        }

        // Only types that had data records with a known index entry exist in this map.
        Map<Integer, Map<String, Integer>> resIdMap = resIdsByType.get(resType);
        if (resIdMap == null || resIdMap.isEmpty()) {
            AscfTrace.e(TAG, "resType is invalid: " + resType);
            return false;
        }
        String keysString = keysToStr(keys);
        // 1. 根据filePath找到指定文件的resIndex
        Integer resIndex = keysIndex.get(keysString);
        // HashMap accepts a null key here, so a missing group yields null and is rejected by the
        // check below.
        Map<String, Integer> nameResId = resIdMap.get(resIndex);
        if (Objects.isNull(resIndex) || nameResId == null || nameResId.isEmpty()) {
            AscfTrace.w(TAG, "folderName is invalid: " + filePath);
            return false;
        }

        boolean replace = true;
        // A break stops further edits, but values changed on earlier loop passes stay changed.
        for (NameValue nameValue : values) {
            // 根据键resId找到指定位置
            Integer resId = nameResId.get(nameValue.getName());
            Value value = valuesById.get(resId);
            if (resId == null || value == null) {
                AscfTrace.e(TAG, "The target name cannot be found: " + nameValue.getName());
                replace = false;
                break;
            }
            // 替换text字段，更新头长度、对应text的长度
            if (Objects.nonNull(nameValue.getValue())) {
                String newText = nameValue.getValue();
                String oldText = value.getText();
                // 修改长度差值
                int sizeDelta =
                        newText.getBytes(StandardCharsets.UTF_8).length - oldText.getBytes(StandardCharsets.UTF_8)
                                .length;
                // Both lengths move by the UTF-8 byte change: replacing "ab" with "abcd" adds 2,
                // so flags of 2 become 4 and the output buffer grows by 2.
                indexModel.setHeaderLength(indexModel.getHeaderLength() + sizeDelta);
                value.setFlags(value.getFlags() + sizeDelta);
                value.setText(newText);
            }

            // 替换数组值
            if (!nameValue.getValues().isEmpty()) {
                List<ArrValue> newValues = nameValue.getValues();
                // Elements are replaced as a whole list, so the count must match the parsed array.
                if (newValues.size() != value.getArrValues().size()) {
                    AscfTrace.e(TAG, "value size invalid, key is " + nameValue.getName());
                    replace = false;
                    break;
                }
                // 替换value数组中对应位置的元素
                // 更新头长度、值的长度
                int deltaSize = sizeDelta(newValues, value);
                // The change uses declared element lengths, not the byte size of the new texts.
                indexModel.setHeaderLength(indexModel.getHeaderLength() + deltaSize);
                value.setFlags(value.getFlags() + deltaSize);
                value.setArrValues(newValues);
            }
        }
        return replace;
    }

    /**
     * 写入资源文件.
     *
     * @param dstFile 输出文件地址.
     * @throws IOException 异常信息.
     */
    @Override
    public void writeResourceFile(File dstFile) throws IOException {
        // The output buffer is exactly the header length and starts zero-filled, so the skipped
        // terminator and padding bytes below stay zero.
        ByteBuffer byteBuffer = ByteBuffer.allocate(indexModel.getHeaderLength());
        // 写入文件头
        byteBuffer.put(indexModel.getRawBytes());
        byteBuffer.put(intToBytes(indexModel.getHeaderLength()));
        byteBuffer.put(intToBytes(indexModel.getTotalLength()));
        byteBuffer.put(indexModel.getExtraBytes());
        // 写入键信息
        for (Keys keys : indexModel.getKeyList()) {
            byteBuffer.put(keys.getName().getBytes(StandardCharsets.UTF_8));
            byteBuffer.put(intToBytes(keys.getPosition()));
            byteBuffer.put(intToBytes(keys.getLength()));
            for (Key key : keys.getKeys()) {
                byteBuffer.put(intToBytes(key.getKeyType()));
                byteBuffer.put(intToBytes(key.getKeyValue()));
            }
        }
        // 写入索引信息
        IDSS idss = indexModel.getIdss();
        byteBuffer.put(idss.getFlag());
        byteBuffer.put(intToBytes(idss.getLength()));
        byteBuffer.put(intToBytes(idss.getTypeCount()));
        byteBuffer.put(intToBytes(idss.getIdCount()));
        for (IDSSType iDSSType : idss.getTypes()) {
            byteBuffer.put(intToBytes(iDSSType.getKind()));
            byteBuffer.put(intToBytes(iDSSType.getStart()));
            byteBuffer.put(intToBytes(iDSSType.getEnd()));
            for (ResKey resKey : iDSSType.getResKeys()) {
                byteBuffer.put(intToBytes(resKey.getOffset()));
                byteBuffer.put(intToBytes(resKey.getId()));
                byteBuffer.put(intToBytes(resKey.getNameLength()));
                byteBuffer.put(resKey.getName().getBytes(StandardCharsets.UTF_8));
            }
        }
        // 保存开始索引指向值开始位置
        int offset = byteBuffer.position();
        ((Buffer) byteBuffer).position(valuesOffset);
        // 写入值位置和值信息
        for (Value value : indexModel.getValueList()) {
            // Lookups use the tag, which remains the original source position even when this value
            // is written elsewhere.
            ResKey resKey = resKeysById.get(value.getTag());
            ResVal resVal = resValsById.get(value.getTag());
            // The data records are written after the values, so this new position is what gets
            // stored as the value offset.
            if (resVal != null) {
                // 设置值的偏移量
                resVal.setValueOffset(byteBuffer.position());
            }
            // 写入值长度(两字节长度)
            byteBuffer.put(intToBytes(value.getFlags()), 0, 2);
            // Values without a known index entry fall through to their stored raw bytes.
            if (resKey != null) {
                if (ResType.isComplexCode(resKey.getResType())) {
                    // 写入的值是数组的场景,
                    for (ArrValue arrValue : value.getArrValues()) {
                        // 写入数据的二字节长度 arrValue.getLength()
                        byte[] tagData = arrValue.getText().getBytes(StandardCharsets.UTF_8);
                        // Each array element is the first two bytes of its declared length, its
                        // UTF-8 text and one skipped terminator byte, mirroring the decoding loop.
                        byteBuffer.put(intToBytes(arrValue.getLength()), 0, 2);
                        // 写入数据内容 tagData
                        byteBuffer.put(tagData);
                        // 写入数组的终结符
                        ((Buffer) byteBuffer).position(byteBuffer.position() + 1);
                    }
                } else {
                    // 写入的值是普通字符的场景,写入数据内容 tagData
                    byte[] tagData = value.getText().getBytes(StandardCharsets.UTF_8);
                    // Any gap between the recorded length and the text bytes is skipped; after a
                    // text replacement both moved by the same amount, so the gap stays as it was.
                    byteBuffer.put(tagData);
                    ((Buffer) byteBuffer).position(byteBuffer.position() + value.getFlags() - tagData.length);
                }
            } else {
                // Raw bytes are written unchanged after the length prefix, keeping unknown values
                // intact.
                byte[] rawData = rawValuesById.get(value.getTag());
                if (rawData != null) {
                    byteBuffer.put(rawData);
                }
            }
        }
        // 指向结尾
        ((Buffer) byteBuffer).position(offset);
        // 写入data的文件头
        Data data = indexModel.getData();
        // The data section lies between the index section and the values, and its size never
        // changes, so it fits at the saved position.
        byte[] nextId = data.getPayload();
        byteBuffer.put(nextId);
        byteBuffer.put(intToBytes(data.getOffset()));
        byteBuffer.put(intToBytes(data.getLength()));
        // 写入data的数据
        for (DataValue dataValue : data.getValueList()) {
            // Each record is rewritten with the same entry count it was parsed with; only the
            // value offsets may differ.
            byteBuffer.put(intToBytes(dataValue.getFlags()));
            byteBuffer.put(intToBytes(dataValue.getOffset()));
            byteBuffer.put(intToBytes(dataValue.getCount()));
            for (ResVal resVal : dataValue.getResVals()) {
                byteBuffer.put(intToBytes(resVal.getKeysOffset()));
                byteBuffer.put(intToBytes(resVal.getValueOffset()));
            }
        }
        // The whole allocated array is written, including any unused zero bytes at its end.
        FileUtil.writeFile(dstFile, byteBuffer.array());
    }

    /**
     * The order of steps follows the file layout; each parser continues from where the previous
     * one left the buffer position.
     */
    private void parseHeader(ByteBuffer byteBuffer, byte[] binSource) {
        // 1.获取原始数据流
        indexModel.setRawBytes(binSource);
        // 2.获取头长度
        byteBuffer.get(fourLenBytes);
        // Kept and later used as the output size, so it must cover the whole file.
        indexModel.setHeaderLength(byteArrToInt(fourLenBytes));
        // 3.获取文件全长
        byteBuffer.get(fourLenBytes);
        // Besides being stored, this value is used as the number of key groups to read.
        int totalLengthData = byteArrToInt(fourLenBytes);
        indexModel.setTotalLength(totalLengthData);
        // 4.跳过四个reserved值
        byte[] extraData = new byte[4];
        // Kept as read so it can be written back unchanged.
        byteBuffer.get(extraData);
        indexModel.setExtraBytes(extraData);
        // 5.创建keys数据
        parseKeys(totalLengthData, byteBuffer);
        // 6.创建idss数据
        parseIdss(byteBuffer);
        // 7.创建Data数据
        parseData(byteBuffer);
        // 8.创建values数据
        valuesOffset = byteBuffer.position();
        // Everything from valuesOffset to the end of the buffer is read as values.
        parseValues(byteBuffer);
    }

    /**
     * Reads the 4-byte payload, offset and record count, then each record's flags, offset, count
     * and that many pairs of keys offset and value offset.
     */
    private void parseData(ByteBuffer byteBuffer) {
        Data data = new Data();
        // 1.获取MIX
        byte[] mix = new byte[4];
        byteBuffer.get(mix);
        // 2.写入MIX
        data.setPayload(mix);
        // 3.获取offset
        byteBuffer.get(fourLenBytes);
        data.setOffset(byteArrToInt(fourLenBytes));
        // 4.获取值的length
        byteBuffer.get(fourLenBytes);
        int dataValueLength = byteArrToInt(fourLenBytes);
        data.setLength(dataValueLength);
        // 5.循环构造Data元素
        List<DataValue> dataValueList = new ArrayList<>();
        for (int i = 0; i < dataValueLength; i++) {
            DataValue dataValue = new DataValue();
            dataValueList.add(dataValue);
            // A record's own position is its id, matched against index entry ids to find which
            // resource it describes.
            dataValue.setIndex(Integer.valueOf(byteBuffer.position()));
            ResKey resKey = resKeysById.get(dataValue.getIndex());
            // 6.获取flags
            byteBuffer.get(fourLenBytes);
            dataValue.setFlags(byteArrToInt(fourLenBytes));
            // 7.获取offset
            byteBuffer.get(fourLenBytes);
            dataValue.setOffset(byteArrToInt(fourLenBytes));
            // 8.获取count
            byteBuffer.get(fourLenBytes);
            int resValCount = byteArrToInt(fourLenBytes);
            dataValue.setCount(resValCount);
            // Only records tied to an index entry feed the name and type lookups used by
            // replaceValue.
            if (resKey != null) {
                List<ResVal> resValList = new ArrayList<>();
                // ResType.fromCode decides which per-type map the names go into.
                ResType resType = ResType.fromCode(resKey.getResType().intValue());
                Map<Integer, Map<String, Integer>> resIdMap = resIdsByType.get(resType);
                // A fresh map is stored at the end of the loop, so types seen for the first time
                // are registered too.
                if (resIdMap == null) {
                    resIdMap = new HashMap<>();
                }
                for (int j = 0; j < resValCount; j++) {
                    ResVal resVal = new ResVal();
                    byteBuffer.get(fourLenBytes);
                    resVal.setKeysOffset(byteArrToInt(fourLenBytes));
                    byteBuffer.get(fourLenBytes);
                    resVal.setValueOffset(byteArrToInt(fourLenBytes));
                    // Registering the key under the value offset lets parseValues decode that
                    // value by its type.
                    resKeysById.put(resVal.getValueOffset(), resKey);
                    Integer key = resVal.getKeysOffset();
                    // The keys offset selects the qualifier group, matching the positions stored
                    // in keysIndex.
                    Map<String, Integer> nameResId = resIdMap.get(key);
                    if (nameResId == null) {
                        nameResId = new HashMap<>();
                        resIdMap.put(key, nameResId);
                    }
                    // A name repeated within one group keeps only its last value offset.
                    nameResId.put(resKey.getName(), resVal.getValueOffset());
                    resValsById.put(resVal.getValueOffset(), resVal);
                    resValList.add(resVal);
                }
                dataValue.setResVals(resValList);
                resIdsByType.put(resType, resIdMap);
            } else {
                // Pairs are still read to keep the buffer in step, and recorded so writing can
                // update their offsets.
                List<ResVal> resValList = new ArrayList<>();
                for (int j = 0; j < resValCount; j++) {
                    ResVal resVal = new ResVal();
                    byteBuffer.get(fourLenBytes);
                    resVal.setKeysOffset(byteArrToInt(fourLenBytes));
                    byteBuffer.get(fourLenBytes);
                    resVal.setValueOffset(byteArrToInt(fourLenBytes));
                    resValsById.put(resVal.getValueOffset(), resVal);
                    resValList.add(resVal);
                }
                dataValue.setResVals(resValList);
            }
        }
        data.setValueList(dataValueList);
        indexModel.setData(data);
    }

    /**
     * Array types are split into elements; any other type is decoded as one UTF-8 string over the
     * whole payload.
     */
    private void decodeValue(byte[] data, int length, Value valueInfo, int codeType) {
        if (ResType.isComplexCode(codeType)) {
            List<ArrValue> arrValuesList = new ArrayList<>();
            // Each element takes 2 length bytes, its text and a 1-byte terminator: with a payload
            // of 6 and a first length of 3, i moves from 0 to 6 and the loop ends.
            for (int i = 0; i < length - 1; ) {
                // 1.获取二字节的长度
                int strLen = byteArrToInt(data[i], data[i + 1]);
                // Rejects an element longer than the bytes left after its length prefix.
                checkLength(strLen, length - i - 2);
                // 2.构造数组元素
                ArrValue arrValue = new ArrValue(strLen, new String(data, i + 2, strLen, StandardCharsets.UTF_8));
                // 3.增加数据的长度， 偏移两字节数据长度和一字节的结尾符
                i = i + strLen + 3;
                arrValuesList.add(arrValue);
            }
            valueInfo.setArrValues(arrValuesList);
        } else {
            // The payload length was already read into data, so the full array is the text.
            valueInfo.setText(new String(data, StandardCharsets.UTF_8));
        }
    }

    /**
     * Reads the given number of key groups, each a 4-byte name, a position and a count followed by
     * that many key type and key value pairs.
     */
    private void parseKeys(int totalLengthData, ByteBuffer byteBuffer) {
        List<Keys> keysList = new ArrayList<>();
        // 1.循环构造keys元素
        for (int i = 0; i < totalLengthData; i++) {
            Keys keys = new Keys();
            // 2.获取name
            byteBuffer.get(fourLenBytes);
            // The name is exactly four bytes and is written back as its UTF-8 encoding.
            keys.setName(new String(fourLenBytes, StandardCharsets.UTF_8));
            // 3.获取position
            byteBuffer.get(fourLenBytes);
            int keysPosition = byteArrToInt(fourLenBytes);
            keys.setPosition(keysPosition);
            // 4.获取length
            byteBuffer.get(fourLenBytes);
            int keysLength = byteArrToInt(fourLenBytes);
            keys.setLength(keysLength);
            List<Key> nestedKeysList = new ArrayList<>();
            // 5.循环构造key元素
            for (int j = 0; j < keysLength; j++) {
                Key key = new Key();
                // 6.获取key_type
                byteBuffer.get(fourLenBytes);
                key.setKeyType(byteArrToInt(fourLenBytes));

                // 7.获取key_val
                byteBuffer.get(fourLenBytes);
                key.setKeyValue(byteArrToInt(fourLenBytes));
                // 增加到keys集合中
                nestedKeysList.add(key);
            }
            keysList.add(keys);
            keys.setKeys(nestedKeysList);
            // Groups with the same qualifier string overwrite each other, so only the last
            // position is found by replaceValue.
            keysIndex.put(keysToStr(nestedKeysList), keysPosition);
        }
        indexModel.setKeyList(keysList);
    }
}
