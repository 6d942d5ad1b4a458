/*
 * Static helpers over a SharedPreferences instance: typed reads of primitive and String values,
 * and storage of any Serializable object as a Base64 string of its Java serialization. getObject
 * reads back only what setObject wrote.
 */
package com.cylafen.common;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils
{
	//按类型读取key对应的值
	public static <T> T getValue(SharedPreferences sp,String key,Class<T> entityClass)
	{
		// Only reorders the arguments for the private overload below.
		return getValue(key, entityClass, sp);
	}
	
	//保存任何对象（可序列化对象）
	public static void setObject(SharedPreferences sp,String key,Object obj){
	        ByteArrayOutputStream baos = new ByteArrayOutputStream();
	        ObjectOutputStream out = null;
	        try {
	            out = new ObjectOutputStream(baos);
	            out.writeObject(obj);
	            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
	            Editor editor = sp.edit();
	            editor.putString(key, objectVal);
	            // commit writes synchronously on the calling thread. If serialization throws, for
	            // example NotSerializableException for a non-Serializable obj, this line is
	            // skipped and nothing is stored.
	            editor.commit();
	        } catch (IOException e) {
	            e.printStackTrace();
	        } finally {
	        	try {
	        		if (baos != null){
	        			baos.close();
	        		}
	        		
	        		if (out != null){
	        			out.close();
	        		}
				} catch (IOException e) {
					e.printStackTrace();
				}
	        	
	        }
	    }

	//获取保存的任何对象（可序列化对象）
	@SuppressWarnings("unchecked")
	public static <T> T getObject(SharedPreferences sp,String key,Class<T> t) {
	        T ret = null;
	        // An absent key leaves ret null, and so does any decoding or deserialization failure,
	        // since each caught exception is only printed.
	        if (sp.contains(key)) {
	            String objectVal = sp.getString(key, null);
	            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
	            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
	            ObjectInputStream ois = null;
	            try {
	                ois = new ObjectInputStream(bais);
	                // The cast is unchecked and t is not consulted, so an object of another class
	                // passes here and fails only where the caller uses it as T.
	                ret = (T) ois.readObject();
	            } catch (StreamCorruptedException e) {
	                e.printStackTrace();
	            } catch (IOException e) {
	                e.printStackTrace();
	            } catch (ClassNotFoundException e) {
	                e.printStackTrace();
	            } finally {
	            	try {
		            	if (bais != null){
		            		bais.close();
		            	}
		            	
		            	if (ois != null){
		            		ois.close();
		            	}
					} catch (IOException e) {
						e.printStackTrace();
					}
	            }
	        }
	        return ret;
	    }
	
	

	//根据类型从sp读取key对应的值，不支持的类型返回null
	@SuppressWarnings("unchecked")
	private static <T> T getValue(String key, Class<T> entityClass,SharedPreferences sp)
	{
		// Dispatch is on Class.toString(): Integer.class gives class java.lang.Integer and
		// int.class gives int, so boxed and primitive class literals both match.
		String type = entityClass.toString();
		if ("class java.lang.Integer".equals(type)|| ("int".equals(type)))
		{
			// A missing key yields the type's default of 0, empty string, false, 0L or 0.0f; for
			// example, getValue(sp, "age", Integer.class) with no age entry returns 0.
			return (T) Integer.valueOf(sp.getInt(key, 0));
		} else if ("class java.lang.String".equals(type))
		{
			return (T) sp.getString(key, "");
		} else if ("class java.lang.Boolean".equals(type)|| ("boolean".equals(type)))
		{
				return (T) Boolean.valueOf(sp.getBoolean(key, false));
		} else if ("class java.lang.Long".equals(type)|| ("long".equals(type)))
		{
			return (T) Long.valueOf(sp.getLong(key, 0L));
		} else if ("class java.lang.Float".equals(type)|| ("float".equals(type)))
		{
			return (T) Float.valueOf(sp.getFloat(key, 0.0f));
		}
		// Any other class, such as Double.class, falls through to here, is logged and returns
		// null.
		Log.e("system", "无法找到"+ key + "对应的值");
		return null;
	}
}
