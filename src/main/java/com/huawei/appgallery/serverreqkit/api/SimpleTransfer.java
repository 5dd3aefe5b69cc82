/*
 * Copies values between a JSON bean and a protobuf message by reflection, pairing fields that have
 * exactly the same name and copying only fields whose names end with an underscore. transfer walks
 * the source fields, finds the destination field with the same name, and takes one of three paths.
 * A List or ProtobufList goes to transferList, primitive, boxed and String values are assigned
 * directly, and any other type gets a new destination instance that a recursive transfer fills. A
 * failure is logged for that field and the remaining fields are still copied. Both Transfer
 * methods call the same routine, so only the argument order sets the direction.
 */
package com.huawei.appgallery.serverreqkit.api;

import com.google.protobuf.Internal;
import com.google.protobuf.MessageLite;
import com.huawei.appgallery.jsonkit.api.JsonBean;
import com.huawei.appgallery.serverreqkit.ServerReqKitLog;
import com.huawei.fastapp.ReflectUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SimpleTransfer implements Transfer {
    private static final String TAG = "SimpleTransfer";
    
    /**
     * Compares the simple class name only, so int, Integer and String count as basic while any
     * bean type does not; the result decides between direct assignment and a recursive copy.
     */
    private static boolean isBasicOrString(Class<?> cls){
    	String cname = cls.getSimpleName();
    	return cname.equals("String") || cname.equals("double") || cname.equals("Integer") || cname.equals("int") ||
    			     cname.equals("Byte") || cname.equals("Char") || cname.equals("Long") || cname.equals("byte") ||
    			    	cname.equals("char") || cname.equals("long") || cname.equals("boolean") || 
    			    		cname.equals("Float") || cname.equals("Short") || cname.equals("float") || cname.equals("short") || cname.equals("Boolean") ||cname.equals("Double");
    }
        
    public static void transfer(Object src, Object dst) {
    	Field[] tfields = ReflectUtils.getCachedFields(dst.getClass());
    	Field[] fields = ReflectUtils.getCachedFields(src.getClass());
    	
        for (Field field : fields) {
        	field.setAccessible(true);
        	String tfieldName = field.getName();
        	
        	// Fields without a trailing underscore are skipped. For example, a source field name_
        	// is copied only into a destination field that is also named name_.
        	if(tfieldName.endsWith("_")){
	        	//lookup dst field
	        	int idx = -1;
	        	// Linear scan of the destination fields for each source field, so the cost grows
	        	// with the product of the two field counts.
	        	for(int i=0;i<tfields.length;++i){        		
	        		if(tfields[i].getName().equals(tfieldName)){
	        			idx = i;
	        			break;
	        		}
	        	}
	
	        	//continue if not found
	            if (idx==-1) {
	                continue;
	            }
	            
	            Field tfield = tfields[idx];
	            
	            // Lists are detected by simple type name before the basic-type check, because each
	            // element may need its own conversion.
	            if(field.getType().getSimpleName().equals("List") || field.getType().getSimpleName().equals("ProtobufList")){
	            	transferList(src, field, dst, tfield);
	            	continue;
	            }
	            
	            if(!isBasicOrString(field.getType())){
	                try {
	                    Object val = field.get(src);               
	                    	// The destination field's type must have a no-argument constructor,
	                    	// which setAccessible allows to be private. The new object is filled
	                    	// recursively and then replaces whatever the destination field held.
	                    	Constructor<?> c = tfields[idx].getType().getDeclaredConstructor();
	                    	c.setAccessible(true);
	                    	Object newObj = c.newInstance();
	                    	transfer(val,newObj);
	                    	
	                    tfield.setAccessible(true);
	                    tfield.set(dst,newObj);
	                } catch (Exception err) {
	                    ServerReqKitLog.LOG.e(TAG, "transfer failed when set value, srcField: " + 
	                    		field.getName() + ", targetField: " + tfield.getName() + ", exception" + err.toString());
	                } 
	            } else {
		            try {
		                Object val = field.get(src);
		                tfield.setAccessible(true);
		            	tfield.set(dst,val);
		            } catch (Exception err) {
		            	ServerReqKitLog.LOG.e(TAG, "transfer failed when set value, srcField: " + 
	                    		field.getName() + ", targetField: " + tfield.getName() + ", exception" + err.toString());
		            } 
	            }
        	}
        }
    }
    
    /**
     * Builds the destination list element by element. The element class comes from the destination
     * field's generic argument, so that field must be declared with a concrete class such as
     * List<Foo>. With a wildcard or raw type the casts fail, and the whole list is skipped with a
     * log entry.
     */
    private static void transferList(Object src, Field field, Object dst, Field tfield){
    	try{
    		List listsrc = (List)field.get(src);
    		tfield.setAccessible(true);
    		List listtgt = (List)tfield.get(dst);
    		
    		// A protobuf list in the destination is replaced by a mutable copy sized to the
    		// source. A null destination gets a new ArrayList, and any other existing list is
    		// reused.
    		if(listtgt instanceof Internal.ProtobufList<?>){
    			listtgt = ((Internal.ProtobufList<?>)listtgt).mutableCopyWithCapacity(listsrc.size());
    		} else if(listtgt==null){
    			listtgt = new ArrayList(listsrc.size());
    		}
    		
    		ParameterizedType pt = (ParameterizedType) tfield.getGenericType();
    		Type[] tps = pt.getActualTypeArguments();
    		
    		
    		Constructor<?> c = ((Class<?>)tps[0]).getDeclaredConstructor();
        	c.setAccessible(true);
    		
    		for(int i = 0; i < listsrc.size(); ++i){
	    		Object objsrc = listsrc.get(i);
	    		// A new element-class instance is made for each element. When its class is not
	    		// basic, it is filled from the source element and added in that element's place;
	    		// otherwise the source element itself is added.
	    		Object mutObj = c.newInstance();

	    		if(!isBasicOrString(mutObj.getClass())){
	    			
	    			transfer(objsrc, mutObj);
	    			objsrc = mutObj;
	       		}
	    		
	    		listtgt.add(i, objsrc);
	    	}
    		
    		tfield.setAccessible(true);
        	// The list has to be written back because the protobuf copy or the new ArrayList is a
        	// different object from the one the field held.
        	tfield.set(dst,listtgt);
    	} catch(Exception e){
    		ServerReqKitLog.LOG.e(TAG, "transfer List failed, srcField: " + 
             		field.getName() + ", targetField: " + tfield.getName() + ", exception" + e.toString()); 
    	}
    }

    @Override
    public void jsonToProtobuf(JsonBean srcBean, MessageLite dstMsg) {
    	transfer(srcBean, dstMsg);
    }

    @Override
    public void protobufToJson(MessageLite srcMsg, JsonBean dstBean) {
        transfer(srcMsg, dstBean);
    }
}
