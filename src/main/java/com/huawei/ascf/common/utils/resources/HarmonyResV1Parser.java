/*
 * Reads a binary resource index from a ByteBuffer into an in-memory model, lets callers look up
 * and overwrite string or array values, and writes the edited model back to a file. The
 * constructor reads sections in buffer order: a header with file size and group count, the key
 * groups, one id table per group, then name/value records until the buffer runs out. buildResMap
 * then joins each key group, through its id table, to records, giving a folder, type and name
 * lookup. replaceValue changes records in place and keeps the stored sizes in step, and
 * writeResourceFile relies on those sizes to lay out records and recompute the offsets that the id
 * tables point to.
 */
package com.huawei.ascf.common.utils.resources;

import com.huawei.ascf.common.trace.AscfTrace;
import com.huawei.ascf.common.utils.FileUtil;
import com.huawei.ascf.common.utils.resources.model.ArrValue;
import com.huawei.ascf.common.utils.resources.model.ID;
import com.huawei.ascf.common.utils.resources.model.IDSS;
import com.huawei.ascf.common.utils.resources.model.Key;
import com.huawei.ascf.common.utils.resources.model.Keys;
import com.huawei.ascf.common.utils.resources.model.NameValue;
import com.huawei.ascf.common.utils.resources.model.ResType;
import com.huawei.ascf.common.utils.resources.model.ResourcesIndexModel;

import java.io.File;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class HarmonyResV1Parser extends HarmonyResParser {
    /**
     * Holds the parsed model and the original file bytes, which writeResourceFile copies in as the
     * starting content of the output.
     */
    private final ResourcesIndexModel index = new ResourcesIndexModel();
    // 用于通过偏移位置查找其对应的idss、name/value、id等信息
    private final Map<Integer, IDSS> idssById = new HashMap<Integer, IDSS>();
    /**
     * Keyed by the buffer position where each record starts, which is the value an id-table entry
     * stores as its target offset.
     */
    private final Map<Integer, NameValue> nameValuesById = new HashMap<Integer, NameValue>();
    /**
     * Keyed by the record offset each id points to; if two ids share an offset, the one read later
     * replaces the earlier one.
     */
    private final Map<Integer, ID> idsById = new HashMap<Integer, ID>();
    // 用于通过带有资源目录的资源标识找到对应的name/value等信息的map
    private final Map<String, Map<ResType, Map<String, NameValue>>> resByFolder
        = new HashMap<String, Map<ResType, Map<String, NameValue>>>();


    /**
     * The order matters: the three offset maps are filled while readHeader reads, and buildResMap
     * joins them afterwards.
     */
    public HarmonyResV1Parser(ByteBuffer byteBuffer, byte[] bytes) {
        readHeader(byteBuffer, bytes);
        buildResMap();
    }

    /**
     * 解析nameValues,从当前position开始.
     */
    private void readNameValues(ByteBuffer byteBuffer) {
        List<NameValue> tmpList = new ArrayList<NameValue>();
        byte[] _4len = new byte[4];
        // The loop continues while at least four bytes were left after the previous record, so
        // trailing bytes shorter than a length field are ignored.
        while (_4len.length > 0) {
            NameValue nv = new NameValue();
            nv.setOffset(byteBuffer.position());
            // The start position is recorded before the length is read, so it matches the offsets
            // stored in the id tables.
            nameValuesById.put(nv.getOffset(), nv);
            byteBuffer.get(_4len);
            int totalSize = byteArrToInt(_4len);
            nv.setTotalSize(totalSize);
            // A negative or oversized length is rejected before the array is allocated; a record
            // whose field offsets run past totalSize throws from the array access.
            if (totalSize < 0 || totalSize > byteBuffer.remaining()) {
                throw new BufferUnderflowException();
            }
            byte[] data = new byte[totalSize];
            byteBuffer.get(data);
            // Record layout inside data: type at 0-3, resource id at 4-7, a two-byte value length
            // at 8-9, the value from 10, then a two-byte name length and the name.
            int type = byteArrToInt(data, 0, 4);
            nv.setType(type);
            int resId = byteArrToInt(data, 4, 4);
            nv.setResId(resId);
            int valueLen = byteArrToInt(data[8], data[9]);
            nv.setValueLength(valueLen);
            parseValue(data, valueLen, nv);
            // The name length sits right after the value; with valueLen 6 it is read from bytes
            // 16-17 and the name starts at 18.
            int nameLen = byteArrToInt(data[valueLen + 10], data[valueLen + 11]);
            // nameLen counts one trailing byte that is left out of the string.
            String name = new String(data, valueLen + 12, nameLen - 1, StandardCharsets.UTF_8);
            nv.setNameLength(nameLen);
            nv.setName(name);
            if (byteBuffer.remaining() >= 4) {
                _4len = new byte[4];
            } else {
                _4len = new byte[0];
            }
            tmpList.add(nv);
        }
        index.setNameValues(tmpList);
    }

    /**
     * 从当前position开始读取keys,keySize是keys个数.
     */
    private void readKeys(int keySize, ByteBuffer byteBuffer) {
        List<Keys> keysList = new ArrayList<Keys>();
        for (int i = 0; i < keySize; i++) {
            Keys keys = new Keys();
            // Each group is a four-byte tag, a four-byte index that buildResMap matches against
            // id-table start positions, a four-byte count, and count pairs of four-byte key type
            // and value; a group with two keys takes 12 + 16 = 28 bytes.
            byteBuffer.get(fourLenBytes);
            String type = new String(fourLenBytes, StandardCharsets.UTF_8);
            keys.setName(type);
            byteBuffer.get(fourLenBytes);
            keys.setIndex(byteArrToInt(fourLenBytes));
            byteBuffer.get(fourLenBytes);
            int keysNum = byteArrToInt(fourLenBytes);
            keys.setCount(keysNum);
            List<Key> keyList = new ArrayList<Key>();
            for (int j = 0; j < keysNum; j++) {
                Key key = new Key();
                byteBuffer.get(fourLenBytes);
                key.setKeyType(byteArrToInt(fourLenBytes));
                byteBuffer.get(fourLenBytes);
                key.setValue(byteArrToInt(fourLenBytes));
                keyList.add(key);
            }
            keys.setKeyList(keyList);
            keysList.add(keys);
        }
        index.setKeysList(keysList);
    }

    @Override
    public String getPermissionReason(String targetDir, int resId) {
        // 目录以en结尾或只有一组keys时采用第一组keys，否则采用keys列表中的最后一组
        String defaultLanguageFolder = HarmonyResParser.keysToStr(index.getKeysList().get(0).getKeyList());
        // get(0) above requires at least one parsed key group; otherwise it throws before any
        // lookup.
        if (!targetDir.endsWith("en") && index.getKeysList().size() > 1) {
            Keys lastKeys = index.getKeysList().get(index.getKeysList().size() - 1);
            defaultLanguageFolder = HarmonyResParser.keysToStr(lastKeys.getKeyList());
        }
        // Every type in the chosen folder is searched and the first record with a matching resId
        // wins; if none matches, the search falls back to all records in parse order.
        Map<ResType, Map<String, NameValue>> typeMap = resByFolder.get(defaultLanguageFolder);
        if (typeMap != null) {
            for (Map<String, NameValue> nameMap : typeMap.values()) {
                for (NameValue value : nameMap.values()) {
                    if (resId == value.getResId()) {
                        return value.getValue();
                    }
                }
            }
        }
        return getValueByResId(resId);
    }

    @Override
    public String getValueByResId(int resId) {
        // A linear scan in parse order that returns the first record with the id, or an empty
        // string when none matches.
        List<NameValue> nvs = index.getNameValues();
        if (nvs == null || nvs.isEmpty()) {
            return "";
        }
        for (NameValue value : nvs) {
            if (resId == value.getResId()) {
                return value.getValue();
            }
        }
        return "";
    }

    @Override
    protected boolean replaceValue(String folderName, List<NameValue> nvs, ResType resType) {
        AscfTrace.i("HarmonyResV1Parser", "replaceValue");
        List<Key> keys;
        try {
            // Folder names that the qualifier parser rejects end the call with false before the
            // model is touched.
            keys = ResKeyParser.parseQualifiers(folderName);
        } catch (IllegalArgumentException e) {
            AscfTrace.e("HarmonyResV1Parser", "folderName is invalid: " + folderName);
            return false;
        }
        String folderKey = HarmonyResParser.keysToStr(keys);
        Map<ResType, Map<String, NameValue>> typeMap = resByFolder.get(folderKey);
        if (typeMap == null || typeMap.isEmpty()) {
            // 目标目录在资源文件中不存在
            AscfTrace.w("HarmonyResV1Parser", "folderName is invalid: " + folderName);
            return false;
        }
        Map<String, NameValue> nameToValueMap = typeMap.get(resType);
        if (nameToValueMap == null || nameToValueMap.isEmpty()) {
            // 该类型资源在该目录下不存在
            AscfTrace.e("HarmonyResV1Parser", "resType is invalid: " + resType);
            return false;
        }
        // The first pass only validates, so any missing name or changed array element count
        // returns false with no record changed.
        for (NameValue newNameValue : nvs) {
            NameValue checkNameValue = nameToValueMap.get(newNameValue.getName());
            if (checkNameValue == null) {
                AscfTrace.e("HarmonyResV1Parser", "The target name cannot be found: " + newNameValue.getName());
                return false;
            }
            if (!newNameValue.getArrValues().isEmpty()
                && newNameValue.getArrValues().size() != checkNameValue.getArrValues().size()) {
                AscfTrace.e("HarmonyResV1Parser", "value size invalid: key is " + newNameValue.getName());
                return false;
            }
        }
        for (NameValue newNameValue : nvs) {
            NameValue oldNameValue = nameToValueMap.get(newNameValue.getName());
            if (oldNameValue == null) {
                AscfTrace.e("HarmonyResV1Parser", "The target name cannot be found: " + newNameValue.getName());
                return false;
            }
            if (Objects.nonNull(newNameValue.getValue())) {
                // The size change is measured in UTF-8 bytes; replacing "OK" (2 bytes) with a
                // 6-byte string adds 4 to the file size, the record total size and the value
                // length.
                int oldSize = oldNameValue.getValue().getBytes(StandardCharsets.UTF_8).length;
                int newSize = newNameValue.getValue().getBytes(StandardCharsets.UTF_8).length;
                int sizeDif = newSize - oldSize;
                index.setFileSize(index.getFileSize() + sizeDif);
                oldNameValue.setTotalSize(oldNameValue.getTotalSize() + sizeDif);
                oldNameValue.setValueLength(oldNameValue.getValueLength() + sizeDif);
                oldNameValue.setValue(newNameValue.getValue());
            }
            // Element counts were checked equal in the first pass, so the per-element length
            // prefixes and end bytes stay the same size and only the summed string lengths are
            // compared.
            if (!newNameValue.getArrValues().isEmpty()) {
                List<ArrValue> newValueArr = newNameValue.getArrValues();
                if (newValueArr.size() != oldNameValue.getArrValues().size()) {
                    AscfTrace.e("HarmonyResV1Parser", "value size invalid: key is " + newNameValue.getName());
                }
                int newTotalSize = 0;
                for (ArrValue arrValue : newNameValue.getArrValues()) {
                    newTotalSize += arrValue.getLength();
                }
                int oldTotalSize = 0;
                for (ArrValue arrValue : oldNameValue.getArrValues()) {
                    oldTotalSize += arrValue.getLength();
                }
                int sizeDif = newTotalSize - oldTotalSize;
                index.setFileSize(index.getFileSize() + sizeDif);
                oldNameValue.setTotalSize(oldNameValue.getTotalSize() + sizeDif);
                oldNameValue.setValueLength(oldNameValue.getValueLength() + sizeDif);
                oldNameValue.setArrValues(newValueArr);
            }
        }
        return true;
    }

    @Override
    public void writeResourceFile(File file) throws IOException {
        // The buffer is sized from the adjusted file size; positions that are skipped rather than
        // written keep whatever the copied original bytes hold there.
        ByteBuffer byteBuffer = ByteBuffer.allocate(index.getFileSize());
        byteBuffer.put(index.getData());
        byteBuffer.put(intToBytes(index.getFileSize()));
        byteBuffer.put(intToBytes(index.getCount()));
        for (Keys keys : index.getKeysList()) {
            byteBuffer.put(keys.getName().getBytes(StandardCharsets.UTF_8));
            byteBuffer.put(intToBytes(keys.getIndex()));
            byteBuffer.put(intToBytes(keys.getCount()));
            for (Key key : keys.getKeyList()) {
                byteBuffer.put(intToBytes(key.getKeyType()));
                byteBuffer.put(intToBytes(key.getValue()));
            }
        }
        // Id tables are written last because the offsets they store depend on where each record
        // lands, so their start is saved here.
        int idssLastPos = byteBuffer.position();
        // 计算idss所占字节数，每个id占8个字节（id，name-value偏移）
        int idssSizes = 0;
        if (index.getIdss() != null) {
            for (IDSS idss : index.getIdss()) {
                if (idss != null) {
                    idssSizes += idss.getIdCount() * 8;
                }
            }
        }
        // 每个idss头部占8个字节（类型标识，id个数）
        idssSizes = idssSizes + index.getCount() * 8;
        ((Buffer) byteBuffer).position(byteBuffer.position() + idssSizes);
        for (NameValue nameValue : index.getNameValues()) {
            // The lookup uses the record's old start offset; the matching id then gets the
            // record's new start.
            ID id = idsById.get(nameValue.getOffset());
            if (id != null) {
                // 更新id指向的name-value的新偏移
                id.setOffset(byteBuffer.position());
            }
            byteBuffer.put(intToBytes(nameValue.getTotalSize()));
            byteBuffer.put(intToBytes(nameValue.getType()));
            byteBuffer.put(intToBytes(nameValue.getResId()));
            // Only the first two bytes of the four-byte encoding are written, matching the
            // two-byte length field that readNameValues reads.
            byteBuffer.put(intToBytes(nameValue.getValueLength()), 0, 2);
            // type为array转成内存字节数据
            if (ResType.isComplexCode(nameValue.getType())) {
                for (ArrValue arrValue : nameValue.getArrValues()) {
                    byte[] arrValueBytes = arrValue.getValue().getBytes(StandardCharsets.UTF_8);
                    byteBuffer.put(intToBytes(arrValue.getLength()), 0, 2);
                    byteBuffer.put(arrValueBytes);
                    ((Buffer) byteBuffer).position(byteBuffer.position() + 1);
                }
                ((Buffer) byteBuffer).position(byteBuffer.position() + 1);
            } else {
                byte[] valueBytes = nameValue.getValue().getBytes(StandardCharsets.UTF_8);
                byteBuffer.put(valueBytes);
                // A plain value fills valueLength bytes; with valueLength 6 and a 5-byte string,
                // one byte is skipped.
                int len = nameValue.getValueLength() - valueBytes.length;
                // 跳过value结尾剩余的字节
                ((Buffer) byteBuffer).position(byteBuffer.position() + len);
            }
            byteBuffer.put(intToBytes(nameValue.getNameLength()), 0, 2);
            byte[] nameBytes = nameValue.getName().getBytes(StandardCharsets.UTF_8);
            byteBuffer.put(nameBytes);
            ((Buffer) byteBuffer).position(byteBuffer.position() + nameValue.getNameLength() - nameBytes.length);
        }
        ((Buffer) byteBuffer).position(idssLastPos);
        // Tables are written in parse order from the saved position, now carrying the updated
        // record offsets.
        for (IDSS idss : index.getIdss()) {
            byteBuffer.put(idss.getTag().getBytes(StandardCharsets.UTF_8));
            byteBuffer.put(intToBytes(idss.getIdCount()));
            for (ID id : idss.getIds()) {
                byteBuffer.put(intToBytes(id.getResId()));
                byteBuffer.put(intToBytes(id.getOffset()));
            }
        }
        // The whole backing array, sized to the adjusted file size, is written out.
        byte[] data = byteBuffer.array();
        FileUtil.writeFile(file, data);
    }

    /**
     * 从buffer头部开始读取文件头信息, 并保存到全局的索引对象中.
     */
    private void readHeader(ByteBuffer byteBuffer, byte[] bytes) {
        // The raw bytes are kept so writeResourceFile can start its output from them.
        index.setData(bytes);
        byteBuffer.get(fourLenBytes);
        // 文件大小
        index.setFileSize(byteArrToInt(fourLenBytes));
        byteBuffer.get(fourLenBytes);
        // keys个数
        int keySize = byteArrToInt(fourLenBytes);
        index.setCount(keySize);
        // These three reads must run in this order because each starts where the previous one left
        // the buffer position.
        readKeys(keySize, byteBuffer);
        readIdss(keySize, byteBuffer);
        readNameValues(byteBuffer);
    }

    /**
     * 解析value.
     *
     * @param data data
     * @param valueLen value长度
     * @param nv nv
     */
    private void parseValue(byte[] data, int valueLen, NameValue nv) {
        if (ResType.isComplexCode(nv.getType())) {
            // arrVal holds exactly the value bytes, starting after the two-byte length field at
            // offset 8.
            byte[] arrVal = Arrays.copyOfRange(data, 10, valueLen + 10);
            List<ArrValue> valueList = new ArrayList<ArrValue>();
            int j = 0;
            // Each element is a two-byte length, that many bytes, and one end byte; one element
            // "abc" gives valueLen 7 (2 + 3 + 1 + 1), and the loop stops at j = 6, leaving the
            // final byte.
            while (j < valueLen - 1) {
                int len = byteArrToInt(arrVal[j], arrVal[j + 1]);
                j += 2;
                String v = new String(arrVal, j, len, StandardCharsets.UTF_8);
                valueList.add(new ArrValue(len, v));
                j = j + len + 1;
            }
            nv.setArrValues(valueList);
        } else {
            // The last byte counted in valueLen is left out of the string.
            String value = new String(data, 10, valueLen - 1, StandardCharsets.UTF_8);
            nv.setValue(value);
        }
    }

    /**
     * 从当前position开始读取idss,keySize是idss个数.
     */
    private void readIdss(int keySize, ByteBuffer byteBuffer) {
        List<IDSS> idssList = new ArrayList<IDSS>();
        for (int i = 0; i < keySize; i++) {
            IDSS idss = new IDSS();
            // The table is keyed by its start position, the value a key group's index field holds.
            idss.setOffset(byteBuffer.position());
            idssById.put(idss.getOffset(), idss);
            byteBuffer.get(fourLenBytes);
            String idssType = new String(fourLenBytes, StandardCharsets.UTF_8);
            idss.setTag(idssType);
            idssList.add(idss);
            byte[] _4len = new byte[4];
            byteBuffer.get(_4len);
            int idNum = byteArrToInt(_4len);
            idss.setIdCount(idNum);
            List<ID> idList = new ArrayList<ID>();
            // Each entry is a four-byte resource id followed by the four-byte start offset of its
            // name/value record.
            for (int j = 0; j < idNum; j++) {
                ID id = new ID();
                idList.add(id);
                byteBuffer.get(_4len);
                int resId = byteArrToInt(_4len);
                id.setResId(resId);
                byteBuffer.get(_4len);
                int offset = byteArrToInt(_4len);
                id.setOffset(offset);
                idsById.put(offset, id);
            }
            idss.setIds(idList);
        }
        index.setIdss(idssList);
    }

    /**
     * 将keys识别码与name-value对应起来.
     */
    private void buildResMap() {
        for (Keys keys : index.getKeysList()) {
            IDSS idss = idssById.get(keys.getIndex());
            // A key group whose index matches no table start is left out of resByFolder, so
            // lookups for that folder find nothing.
            if (idss == null) {
                continue;
            }
            Map<ResType, Map<String, NameValue>> typeMap = new HashMap<ResType, Map<String, NameValue>>();
            for (ID id : idss.getIds()) {
                NameValue value = nameValuesById.get(id.getOffset());
                // An id whose offset does not match the start of any parsed record is skipped.
                if (value == null) {
                    continue;
                }
                ResType type = ResType.fromCode(value.getType());
                Map<String, NameValue> nameMap = typeMap.get(type);
                if (nameMap == null) {
                    nameMap = new HashMap<String, NameValue>();
                    typeMap.put(type, nameMap);
                }
                // Within one folder and type, a later record with the same name replaces the
                // earlier one.
                nameMap.put(value.getName(), value);
            }
            // The same keysToStr conversion builds the lookup keys in replaceValue and
            // getPermissionReason, so those lookups match this one.
            String keyStr = HarmonyResParser.keysToStr(keys.getKeyList());
            resByFolder.put(keyStr, typeMap);
        }
    }
}
