/*
 * Collects every input archive whose same-named file in the output directory is missing or older,
 * then hands that whole batch to one Jetifier processor built from the default config and prints
 * how many archives it handled.
 */
import com.android.tools.build.jetifier.core.config.Config;
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

/** java -cp <jetifier-processor class path> tools/Jetify.java OUT_DIR IN.aar...
 *  Rewrites android.support references to androidx; skips outputs newer than their input. */
public class Jetify {
  public static void main(String[] args) {
    File outDir = new File(args[0]);
    outDir.mkdirs();
    Set<FileMapping> todo = new HashSet<>();
    for (int i = 1; i < args.length; i++) {
      File in = new File(args[i]);
      File out = new File(outDir, in.getName());
      // An output with the same timestamp as its input counts as current. Outputs take only the
      // input's file name, so inputs with the same name from different folders map to one output
      // path.
      if (!out.exists() || out.lastModified() < in.lastModified()) todo.add(new FileMapping(in, out));
    }
    // Returning here means an up-to-date run never loads the config or builds a processor.
    if (todo.isEmpty()) return;
    Config config = ConfigParser.INSTANCE.loadDefaultConfig();
    Processor processor = Processor.Companion.createProcessor4(config, false, false, false, false, false, null,
        TimestampsPolicy.Companion.getKEEP_PREVIOUS());
    processor.transform2(todo, true, false);
    System.out.println("jetified " + todo.size() + " archive(s) into " + outDir);
  }
}
