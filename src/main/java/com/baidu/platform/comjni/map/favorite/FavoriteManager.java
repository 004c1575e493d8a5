/*
 * Wraps a native favorite store reached through JNIFavorite and passes the handle from create()
 * into every call. create() must run before any other method, because the handle stays 0 until
 * then. add and update set the static DirtyFlag so other code can tell that favorites changed.
 * getAll, getValue and isExist turn failures into 0, null or false, while the remaining calls let
 * exceptions propagate.
 */
package com.baidu.platform.comjni.map.favorite;

import android.os.Bundle;

public class FavoriteManager
{
    public static class DirtyFlag
    {
        /**
         * Set by add and update and never cleared in this class; remove and clear leave it
         * unchanged.
         */
        public static boolean dirty = false;
        
        private static void markDirty()
        {
            FavoriteManager.DirtyFlag.dirty = true;
        }
    }
    
    private JNIFavorite jni = null;
    private long handle = 0;

    public FavoriteManager()
    {
        this.jni = new JNIFavorite();
    }

    public int getAll(Bundle bundle)
    {
        try
        {
            return this.jni.GetAll(this.handle,bundle);
        }
        catch(Throwable ignore)
        {
        }
        return 0;
    }

    public long create()
    {
        // Overwrites any earlier handle, so later calls, including release, only ever use the
        // newest one.
        this.handle = this.jni.Create();
        return this.handle;
    }

    public boolean setType(int type)
    {
        return this.jni.SetType(this.handle,type);
    }

    public boolean remove(String key)
    {
        return this.jni.Remove(this.handle,key);
    }

    public boolean add(String key,String value)
    {
        DirtyFlag.markDirty();
        return this.jni.Add(this.handle,key,value);
    }

    public boolean load(String dir,String fileName,String extension,int count,int length,int size)
    {
        return this.jni.Load(this.handle,dir,fileName,extension,count,length,size);
    }

    public int release()
    {
        return this.jni.Release(this.handle);
    }

    public String getValue(String key)
    {
    	try
    	{
    		return this.jni.GetValue(this.handle,key);
    	}
    	catch(Exception ignore)
    	{
    	}
    	return null;
    }

    public boolean update(String key,String value)
    {
        DirtyFlag.markDirty();
        return this.jni.Update(this.handle,key,value);
    }

    public boolean clear()
    {
        return this.jni.Clear(this.handle);
    }

    public boolean isExist(String key)
    {
    	try
    	{
    		return this.jni.IsExist(this.handle,key);
    	}
    	catch(Throwable ignore)
    	{
    		
    	}
    	return false;
    }

    public boolean saveCache()
    {
        return this.jni.SaveCache(this.handle);
    }
}
