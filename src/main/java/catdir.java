/*
 * Concatenates every regular file in a directory into one output file, writing a "From someone"
 * line before each one, which matches the "From " separator that UsenetPostingInputStream splits
 * postings on.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;

/* Concatenates all files of a directory into one file, each preceded by a "From " line */

public class catdir {
	public static void main(String[] args)
	 throws IOException {
		if (args.length != 2) {
			System.err.println("Usage: java catdir DIRECTORY OUTPUTFILE");
			System.exit(1);
		}
		File dir = new File(args[0]);
		PrintWriter out = new PrintWriter(new FileOutputStream(args[1]), false);
		// dir.list() returns null when args[0] is not a readable directory, and its entries come
		// in no guaranteed order.
		String[] files = dir.list();
		if (files == null) {
			System.err.println("Cannot read directory " + args[0]);
			System.exit(1);
		}
		int i = 0;
		String s;
		while (i < files.length) {
			File f = new File(dir, files[i++]);
			// Subdirectories and other non-regular entries are skipped.
			if (!f.isFile()) continue;
			/* Header */
			out.println("From someone");
			BufferedReader in = new BufferedReader(new FileReader(f));
			while ((s = in.readLine()) != null) {
				out.println(s);
			}
			in.close();
		}
		out.close();
	}
}
