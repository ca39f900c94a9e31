/* Stand-in for the file server's StandardQuestionDto, which can't be had here: the analysis uses the type only. */
package com.tfedu.fileserver.dt;

import java.io.Serializable;

public class StandardQuestionDto implements Serializable {
}
