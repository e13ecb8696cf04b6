-- An app's Lua code: requires both plug-ins and calls each of their functions once,
-- printing what each call returns and every event that reaches the ironSource listener.

local function text(value)
	if type(value) ~= "table" then
		return tostring(value)
	end
	local fields = {}
	for k, v in pairs(value) do
		fields[#fields + 1] = k .. "=" .. tostring(v)
	end
	table.sort(fields)
	return "{" .. table.concat(fields, " ") .. "}"
end

local function call(lib, name, ...)
	local results = { lib[name](...) }
	for i, v in ipairs(results) do
		results[i] = text(v)
	end
	print(name, table.concat(results, " "))
end

local fb = require "plugin.facebookAnalytics"
call(fb, "init")
call(fb, "debug")
call(fb, "limitEventUsage")
call(fb, "setUserID", "player-1")
call(fb, "setUserProperties", { level = 3, team = "red" })
call(fb, "logEvent", "levelComplete", 5, { level = 3, mode = "hard" })
call(fb, "logPurchase", 4.99, "USD")

local is = require "plugin.ironSource"
local function listener(event)
	print("event", text(event))
end
call(is, "init", listener, { androidAppKey = "example-key", clientSideCallback = true, GDPR = true })
call(is, "setProperties", { userId = "player-1", dynamicUserId = "session-1", mediationSegment = "whales", mediationType = "corona" })
call(is, "debugMode")
call(is, "getAdId")
call(is, "load", "banner", { placement = "Home", tablet = false })
call(is, "show", "banner", { position = "top" })
call(is, "hide", "banner")
call(is, "getSize")
call(is, "load", "interstitial")
call(is, "isLoaded", "interstitial")
call(is, "show", "interstitial")
call(is, "show", "rewardedVideo", { placement = "Home" })
call(is, "getRewardedVideoPlacementInfo", "Home")
call(is, "show", "offerwall")
call(is, "getOfferwallCredits")
call(is, "destroyBanner")
