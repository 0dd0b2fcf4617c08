/*
 * Answers yes/no questions about one module from the server's string flags. Each check is false
 * while forumConfig or user is still null, and only the exact string "1" counts as on, so "0",
 * "true" or a missing value all read as off.
 */
package com.wellaren.model.forum;

/**
 * One forum module's account: the forum's config and the signed-in user, as the server reported
 * them. The forum service fills it in place.
 */
public final class ForumAccount
{
	public final long moduleId;
	public ForumConfig forumConfig;
	public ForumUser user;

	public ForumAccount(long moduleId)
	{
		this.moduleId = moduleId;
	}

	public boolean isSignedIn()
	{
		return user != null;
	}

	public boolean isRestricted()
	{
		return user != null && "1".equals(user.restricted);
	}

	public boolean isSearchEnabled()
	{
		return forumConfig != null && "1".equals(forumConfig.searchEnabled);
	}

	public boolean isMessageEnabled()
	{
		return forumConfig != null && "1".equals(forumConfig.messageEnabled);
	}

	public boolean isConversationEnabled()
	{
		return forumConfig != null && "1".equals(forumConfig.conversationEnabled);
	}
}
