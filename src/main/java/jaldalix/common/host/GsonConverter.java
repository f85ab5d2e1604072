package jaldalix.common.host;

import com.bytedance.retrofit2.Converter;
import com.bytedance.retrofit2.Retrofit;
import com.bytedance.retrofit2.mime.TypedByteArray;
import com.bytedance.retrofit2.mime.TypedInput;
import com.bytedance.retrofit2.mime.TypedOutput;
import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;

/**
 * JSON bodies with Gson: responses read into the declared type, request bodies written as UTF-8.
 */
public final class GsonConverter extends Converter.Factory {
    private final Gson gson;

    private GsonConverter(Gson gson) {
        this.gson = gson;
    }

    public static GsonConverter create(Gson gson) {
        return new GsonConverter(gson);
    }

    @Override
    public Converter<TypedInput, ?> responseBodyConverter(final Type type, Annotation[] annotations, Retrofit retrofit) {
        return value -> {
            try (Reader reader = new InputStreamReader(value.in(), StandardCharsets.UTF_8)) {
                return gson.fromJson(reader, type);
            }
        };
    }

    @Override
    public Converter<?, TypedOutput> requestBodyConverter(final Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        return (Converter<Object, TypedOutput>) value ->
                new TypedByteArray("application/json; charset=UTF-8", gson.toJson(value, type).getBytes(StandardCharsets.UTF_8));
    }
}
