/* Stand-in for the platform's UserErrorTypeListForm, which can't be had here: whose error types are asked for. */
package net.tfedu.wrong.param;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Data;

@Data
@AllArgsConstructor
public class UserErrorTypeListForm implements Serializable {
    private long userId;
    private Long termId;
    private Long subjectId;
}
