// Stand-in for BasePopup 2.x (razerdp.util.animation): builds show/dismiss Animations from configs.
package razerdp.util.animation;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;

public class AnimationHelper {
    public static AnimationBuilder asAnimation() {
        return new AnimationBuilder();
    }

    public static class AnimationBuilder {
        private AlphaConfig alpha;

        public AnimationBuilder withAlpha(AlphaConfig config) {
            alpha = config;
            return this;
        }

        private Animation build() {
            AnimationSet set = new AnimationSet(false);
            if (alpha != null) {
                AlphaAnimation a = new AlphaAnimation(alpha.from, alpha.to);
                a.setDuration(alpha.duration);
                a.setFillAfter(true);
                set.addAnimation(a);
                set.setDuration(alpha.duration);
            }
            set.setFillAfter(true);
            return set;
        }

        public Animation toShow() {
            return build();
        }

        public Animation toDismiss() {
            return build();
        }
    }
}
