package com.ixnoro.api;

import android.text.TextUtils;

import com.ixnoro.rxbus.event.MessageEvent;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * 快捷工具类
 */
public class FastUtil {

  /**
   * Throwing here blocks instantiation even through reflection.
   */
  private FastUtil() {
    throw new Error("Do not need instantiate!");
  }

  /**
   * 通过类型判断是否为此消息
   * @param e     MessageEvent
   * @param class_     类型
   * @return boolean true:是   false:不是
   */
  public static boolean isItTAG(MessageEvent e, Class<?> class_){
    // Matches when the event tag equals the fully qualified class name, e.g.
    // com.ixnoro.api.FastUtil.
    return e != null && class_ != null && TextUtils.equals(e.getTAG(), class_.getName());
  }
  /**
   * 判断是否为此消息
   * @param e     MessageEvent
   * @param tag     标签
   * @return boolean true:是   false:不是
   */
  public static boolean isItTAG(MessageEvent e, String tag){
    // An empty or null tag never matches, even when the event tag is also empty.
    return e != null && !TextUtils.isEmpty(tag) && TextUtils.equals(e.getTAG(), tag);
  }
  /**
   * 获取父类的泛型参数类型
   * @param object 子类的对象实例
   * @return 父类泛型参数类型的数组
   */
  public static Type[] getGenericSuperclassType(Object object){
    // Generic arguments are only visible on a subclass that fixes them, e.g. class A extends
    // B<String>.
    Class<?> clazz = Objects.requireNonNull(object, "object cannot be null").getClass();
    Type type = clazz.getGenericSuperclass();//父类类型
    if(type instanceof ParameterizedType){
      return ((ParameterizedType)type).getActualTypeArguments();
    } else {
      // A raw or non-generic superclass fails loudly rather than returning an empty array.
      throw new ClassCastException("java.lang.Class cannot be cast to java.lang.reflect.ParameterizedType");
    }
  }
  /**
   * 获取实现的泛型接口的参数类型
   * @param object 子类的对象实例
   * @return 每个泛型接口的参数类型数组
   */
  public static List<Type[]> getGenericInterfacesType(Object object){
    Class<?> clazz = Objects.requireNonNull(object, "object cannot be null").getClass();
    Type[] types = clazz.getGenericInterfaces();//接口类型
    List<Type[]> typeList = new ArrayList<>();
    // Non-generic interfaces are skipped, so the list length can be less than the number of
    // interfaces.
    for(Type type1 : types){
      // 判断要获取的目标接口为泛型
      if(type1 instanceof ParameterizedType) {
        Type[] actualTypeArguments = ((ParameterizedType) type1).getActualTypeArguments();
        if(actualTypeArguments != null && actualTypeArguments.length > 0){
          typeList.add(actualTypeArguments);
        }
      }
    }
    return typeList;
  }
  /**
   * 获取父类的第 pos 个泛型参数类型
   * @param object 子类的对象实例
   * @param pos 泛型中第几个就传几
   * @return 参数类型，下标越界时为 null
   */
  public static Type getGenericSuperclass(Object object, int pos){
    Type[] types = getGenericSuperclassType(object);
    // Only the upper bound is checked; a negative pos throws ArrayIndexOutOfBoundsException.
    return types == null || pos >= types.length? null:types[pos];
  }

  /**
   * 获取父类的第一个泛型参数类型
   * @param object 子类的对象实例
   * @return 参数类型，不存在时为 null
   */
  public static Type getGenericSuperclass(Object object){
    // Still throws ClassCastException when the superclass is not generic; null comes back only for
    // an out-of-range index.
    return getGenericSuperclass(object, 0);
  }
}
