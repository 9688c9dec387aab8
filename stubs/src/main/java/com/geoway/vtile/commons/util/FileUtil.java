package com.geoway.vtile.commons.util;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * Stand-in for the engine library's file utilities.
 */
public class FileUtil {

    /**
     * Every file below dir, each as dir + separator + its relative path.
     */
    public static List<String> getFiles(String dir) throws IOException {
        try (Stream<Path> s = Files.walk(Paths.get(dir))) {
            return s.filter(Files::isRegularFile).map(Path::toString).sorted().collect(Collectors.toList());
        }
    }
}
