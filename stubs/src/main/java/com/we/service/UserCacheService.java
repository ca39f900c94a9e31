/* Stand-in for the platform's user cache server, which can't be had here: answers from the users it is given. */
package com.we.service;

import com.we.base.user.dto.UserDetailDto;

import java.util.HashMap;
import java.util.Map;

import org.springframework.stereotype.Service;

@Service
public class UserCacheService {

    private final Map<Long, UserDetailDto> users = new HashMap<>();

    public void addUser(long userId, UserDetailDto user) {
        users.put(userId, user);
    }

    public UserDetailDto getUserDetailDto(long userId) {
        return users.get(userId);
    }
}
