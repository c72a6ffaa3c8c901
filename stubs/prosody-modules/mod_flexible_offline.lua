-- Stand-in for XEP-0013 (Flexible Offline Message Retrieval), which the app's server (Openfire) has and prosody
-- lacks: only what the app uses. XmppService fetches the messages stored while the user was offline with Smack's
-- OfflineMessageManager (<offline><fetch/></offline>), then purges them (<offline><purge/></offline>) before it
-- goes online, so mod_offline has nothing left to send with the presence. Smack 3.2.1 sends the purge as an IQ
-- of type get, so purge is taken whatever the type.
local st = require "util.stanza";
local datetime = require "util.datetime";

local xmlns_offline = "http://jabber.org/protocol/offline";
local offline_messages = module:open_store("offline", "archive");

module:add_feature(xmlns_offline);

module:hook("iq/self/"..xmlns_offline..":offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	local offline = stanza.tags[1];
	if stanza.attr.type == "get" and offline:get_child("fetch") then
		-- 全部存着的消息，各带上 <offline><item node=.../></offline> 和存下的时间
		local data = offline_messages:find(origin.username);
		if data then
			for id, message, when in data do
				message:tag("delay", { xmlns = "urn:xmpp:delay", from = module.host, stamp = datetime.datetime(when) }):up();
				message:tag("offline", { xmlns = xmlns_offline }):tag("item", { node = id }):up():up();
				origin.send(message);
			end
		end
		origin.send(st.reply(stanza));
		return true;
	elseif offline:get_child("purge") then
		offline_messages:delete(origin.username);
		origin.send(st.reply(stanza));
		return true;
	end
	origin.send(st.error_reply(stanza, "cancel", "feature-not-implemented"));
	return true;
end);
