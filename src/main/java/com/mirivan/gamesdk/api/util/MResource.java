/*
 * Looks up resource ids by name at runtime, so code can reach layouts, views, strings and other
 * resources without compile-time R references. Most methods call Resources.getIdentifier for a
 * fixed resource type in the app's own package. The styleable methods instead load the package's R
 * class by reflection and read its fields directly.
 */
package com.mirivan.gamesdk.api.util;

import android.content.Context;

import java.lang.reflect.Field;

/**
 * 资源类ID
 */
public class MResource {
    /**
     * className is the resource type, such as "layout" or "id". getIdentifier returns 0 when no
     * resource matches, so callers get 0 rather than an exception.
     */
    static public int getIdByName(Context context,String className,String name) {
        int id = context.getResources().getIdentifier(name, className, context.getPackageName());
        return id;
    }

    static public int getLayoutId(Context context,String name) {
        int id = context.getResources().getIdentifier(name, "layout", context.getPackageName());
        return id;
    }

    static public int getStringId(Context context,String name) {

        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id;
    }

    static public int getDrawableId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id;
    }

    static public int getStyleId(Context context,String name) {
        int id = context.getResources().getIdentifier(name, "style", context.getPackageName());
        return id;
    }

    static public int getDimenId(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "dimen", context.getPackageName());
        return id;
    }

    /**
     * 根据资源的所属类型和标识名，获取相关的资源Id。
     * @param paramContext Context
     * @param name 资源Id标识名
     * @param type 资源类型名称
     * @return Object Interger型的资源Id
     */
    private static Object getResourceId(Context paramContext, String name, String type){
        // Scans the nested classes of <package>.R for one whose simple name equals type, for
        // example R.styleable. It then returns the static value of the public field named name.
        // That value is boxed: an Integer for an attribute index, or an int[] for a whole
        // styleable. Any reflection failure is printed and, like a missing match, gives null.
        Class[] arrayOfClass;
        String clsName = paramContext.getPackageName() + ".R";
        int len;
        try {
            Class cls = Class.forName(clsName);
            arrayOfClass = cls.getClasses();
            len = arrayOfClass.length;
            for (int i = 0; i < len; ++i) {
                Field[] arrayOfField;
                Class localClass = arrayOfClass[i];
                if (localClass.getSimpleName().equals(type)) {
                    int j;
                    arrayOfField = localClass.getFields();
                    int fieldLen = arrayOfField.length;
                    for (j = 0; j < fieldLen; ++j) {
                        Field localField = arrayOfField[j];
                        if (localField.getName().equals(name)) {
                            return localField.get(null);
                        }
                    }
                }
            }
        } catch (Exception localException) {
            localException.printStackTrace();
        }
        return null;
    }

    /**
     * 获得相关资源Id
     * @param paramContext Context
     * @param name 整体资源Id标识名
     * @return int 资源Id
     */
    public static int getStyleable(Context paramContext, String name){
        return (Integer) getResourceId(paramContext, name, "styleable");
    }

    /**
     * 获取styleable资源数组，此数组包含styleable资源的相关资源明细
     * @param paramContext Context
     * @param name 整体资源Id标识名
     * @return int[] 资源Id
     */
    public static int[] getStyleableArray(Context paramContext, String name){
        // name must denote an array field, such as a styleable itself rather than one of its
        // attribute indices.
        Object obj = getResourceId(paramContext, name, "styleable");
        return obj != null ? (int[]) obj : null;
    }

    static public int getId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }


    static public int getColorId(Context context, String name) {
        return context.getResources().getIdentifier(name, "color", context.getPackageName());
    }

}
