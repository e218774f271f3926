package typetoken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import com.google.gson.internal.$Gson$Preconditions;
import com.google.gson.internal.$Gson$Types;

/**
 * 用来保存泛型的 <T> 从而当泛型擦除后，我们可以在其子类中拿到传入的泛型的类型
 */
public class TypeToken<T> {
    /**
     * T as captured from a subclass, or the Type passed in, after $Gson$Types.canonicalize is applied.
     */
    final Type type; //用来保存T的真实的类型
    final Class<? super T> rawType; //用来保存type对应的class
    final int hashCode;

    // protected修饰的默认构造方法. (子类继承TypeToken 这样就可以拿到superClass的type,也就是对应的泛型T的type了.)
    //子类初始化的时候会给T一个具体的参数 例如 TypeToken<Integer>
    protected TypeToken() {
        this.type = getSuperclassTypeParameter(getClass());
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Cached once because type is final; hashCode then returns this value without recomputing
        // it.
        this.hashCode = type.hashCode();
    }

    /**
     * Used by the two get methods to wrap a Type known at runtime, with no subclass needed.
     */
    TypeToken(Type type) {
        this.type = $Gson$Types.canonicalize($Gson$Preconditions.checkNotNull(type));
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    public static <T> TypeToken<T> get(Class<T> type) {
        return new TypeToken<>(type);
    }

    public static TypeToken<?> get(Type type) {
        return new TypeToken<>(type);
    }

    /**
     * 提取父类 ParameterizedType 的第一个泛型参数, 父类没有泛型参数时抛出异常
     */
    static Type getSuperclassTypeParameter(Class<?> type) {
        //获取泛型类型 这地方 得到的是 TypeToken<Integer> 这个type
        Type genericSuperclass = type.getGenericSuperclass();
        // A raw subclass such as "new TypeToken() {}" has a plain Class as its superclass, so
        // there is no T to read.
        if (genericSuperclass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        //取第一个泛型参数 这地方 得到的是 Integer 这个type
        return $Gson$Types.canonicalize(((ParameterizedType) genericSuperclass).getActualTypeArguments()[0]);
    }

    public final Class<? super T> getRawType() {
        return rawType;
    }

    /**
     * 获得type， 也就是获得T 具体的类型
     */
    public final Type getType() {
        return type;
    }

    @Override
    public final boolean equals(Object o) {
        // Only type is compared, so two different subclasses capturing the same T are equal.
        return o instanceof TypeToken && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override
    public final int hashCode() {
        return this.hashCode;
    }

    @Override
    public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
