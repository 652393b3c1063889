package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Goes back to a screen already on the stack (the main screen), closing the screens above it.
 */
public final class Navigator {

    private Navigator() {
    }

    public static void navigateTo(Context context, Class<?> target) {
        Intent intent = new Intent(context, target);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }
}
