/* Stand-in for the wrong-book server's error types, which can't be had here: answers from the types it is given. */
package net.tfedu.wrong.service;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tfedu.wrong.dto.ErrorTypeDto;
import net.tfedu.wrong.param.UserErrorTypeListForm;

import org.springframework.stereotype.Service;

@Service("iErrorTypeBaseService")
public class IErrorTypeBaseService {

    private final Map<Long, List<ErrorTypeDto>> userErrorTypes = new HashMap<>();

    public void addErrorType(long userId, ErrorTypeDto errorType) {
        userErrorTypes.computeIfAbsent(userId, k -> new ArrayList<>()).add(errorType);
    }

    /** The error types of the form's user. */
    public List<ErrorTypeDto> list(UserErrorTypeListForm form) {
        return new ArrayList<>(userErrorTypes.getOrDefault(form.getUserId(), List.of()));
    }
}
