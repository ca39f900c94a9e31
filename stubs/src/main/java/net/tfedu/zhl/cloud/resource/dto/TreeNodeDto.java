/* Stand-in for the platform's TreeNodeDto, which can't be had here: the analysis uses the type only. */
package net.tfedu.zhl.cloud.resource.dto;

import java.io.Serializable;

public class TreeNodeDto implements Serializable {
}
