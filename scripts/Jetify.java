import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.util.Set;

/**
 * Rewrites AARs built against the old support library to AndroidX, as Gradle's Jetifier does.
 * Arguments: the output folder, then the AARs. Prints, for each AAR in turn, the path to use in its place.
 */
public class Jetify {
    public static void main(String[] args) {
        Processor processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
        File outDir = new File(args[0]);
        outDir.mkdirs();
        for (int i = 1; i < args.length; i++) {
            File in = new File(args[i]);
            File out = new File(outDir, in.getName());
            if (!out.exists() && !processor.isNewDependencyFile(in)) {
                processor.transform2(Set.of(new FileMapping(in, out)), false, false);
            }
            // an AAR with nothing to rewrite gets no output file and is used as it is
            System.out.println(out.exists() ? out.getPath() : in.getPath());
        }
    }
}
