package nordaRex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The experiment program as its main runs, in the viewer, under the test run's (virtual) display.
 */
public class ClothSimExperiment1Test {

	/**
	 * The first Baumgarte constant of the sweep, 127, is played for 8 units of time on the 10 x 10
	 * sheet, and its summed error appended to Experiment1/BaumErr_10.txt. Results already in the file
	 * are left as they were.
	 */
	@Test(timeout = 300000)
	public void theSweepAppendsTheErrorOfTheFirstConstant() throws Exception {
		File folder = new File("Experiment1");
		File results = new File(folder, "BaumErr_10.txt");
		boolean madeFolder = folder.mkdir();
		long before = results.length();

		Thread experiment = new Thread() {
			@Override
			public void run() {
				ClothSimExperiment1.main(new String[0]);
			}
		};
		experiment.setDaemon(true);
		experiment.start();
		while (results.length() == before) {
			Thread.sleep(200);
		}

		byte[] all = Files.readAllBytes(results.toPath());
		String line = new String(all, (int) before, all.length - (int) before, StandardCharsets.UTF_8);
		String[] fields = line.trim().split(", ");
		assertEquals(127.0, Double.parseDouble(fields[0]), 0);
		double error = Double.parseDouble(fields[1]);
		// 1333 frames of a held sheet: an error summed over its constraints, frame by frame
		assertTrue("error " + error, error > 0 && error < 1333);

		RandomAccessFile file = new RandomAccessFile(results, "rw");
		file.setLength(before);
		file.close();
		if (madeFolder) {
			results.delete();
			folder.delete();
		}
	}
}
