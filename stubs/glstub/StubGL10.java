// A plain GL10 stand-in for running the game where there is no GL (under Robolectric): whoever
// hosts the app hands it to the renderer's GLSurfaceView callbacks. Drawing does nothing;
// glGenTextures hands out increasing texture names.
package glstub;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

public final class StubGL10 {

    private static int lastName;

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("glGenTextures")) {
                        int[] names = (int[]) args[1];
                        for (int i = 0; i < (Integer) args[0]; i++) {
                            names[(Integer) args[2] + i] = ++lastName;
                        }
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type.isPrimitive() && type != void.class ? 0 : null;
                });
    }
}
