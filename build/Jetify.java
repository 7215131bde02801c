// Build step (run by build/resources.sh): rewrites the support-library names in the given .aar files to
// their androidx names, as Android's Gradle build does with android.enableJetifier. Usage: Jetify OUTDIR AAR...
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] args) {
        Set<FileMapping> files = new HashSet<>();
        for (int i = 1; i < args.length; i++) {
            files.add(new FileMapping(new File(args[i]), new File(args[0], new File(args[i]).getName())));
        }
        Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null)
                .transform2(files, true, false);
    }
}
