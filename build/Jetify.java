// Rewrites a jar's android.support references to androidx (Google's Jetifier), as an Android Gradle
// build with enableJetifier does for the support-library AARs it depends on.
// Usage: java -cp <jetifier class path> build/Jetify.java <in.jar> <out.jar>
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        // Uses the default support-to-androidx mapping config that ships with Jetifier.
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        // One mapping: args[0] is read and args[1] written, so both paths must be given.
        processor.transform2(Set.of(new FileMapping(new File(args[0]), new File(args[1]))), true, false);
    }
}
